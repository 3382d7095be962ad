package com.dalsaria.euthenia.provider.core.net.http.response;

import com.dalsaria.euthenia.provider.dal.net.http.response.JsonResponse;

/**
 * The answer to the distribution info; only the common fields are read.
 */
public class DistributeResponse extends JsonResponse {
}
