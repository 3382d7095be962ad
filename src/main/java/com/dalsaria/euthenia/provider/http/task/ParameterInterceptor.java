/*
 * Copies each of a request's three parameter maps into its submitted parameters. It then appends
 * the manager's app key and channel when the request allows general parameters.
 */
package com.dalsaria.euthenia.provider.http.task;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.Map;

/**
 * Puts a request's parameters on the wire: the plain ones, the JSON ones as JSON text and, unless the
 * request turns them off, the general ones (the host's app key and channel). It is registered with
 * RequestManager at the SDK's start (DalsariaAdManager.init).
 */
public class ParameterInterceptor implements RequestInterceptor {

    @Override
    public void intercept(Request<?> request) {
        // Plain parameters go first, then the JSON object map, then the JSON array map, and the
        // general ones come last.
        submit(request, request.getParameters());
        submit(request, request.getJsonObjectParams());
        submit(request, request.getJsonArrayParams());
        if (request.isGeneralParametersEnable()) {
            DalsariaAdManager manager = DalsariaAdManager.getInstance();
            request.addSubmitParam("appkey", manager.getAppKey());
            request.addSubmitParam("channel", manager.getChannel());
        }
    }

    private static void submit(Request<?> request, Map<String, ?> parameters) {
        // A null map is skipped; values are passed on as they are, of any type, including null.
        if (parameters != null) {
            for (Map.Entry<String, ?> parameter : parameters.entrySet()) {
                request.addSubmitParam(parameter.getKey(), parameter.getValue());
            }
        }
    }
}
