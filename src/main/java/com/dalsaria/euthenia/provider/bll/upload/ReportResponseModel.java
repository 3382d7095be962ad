/*
 * Response model bound to a monitor reporter. Its parse reads nothing from the JSON, so no field
 * is filled.
 */
package com.dalsaria.euthenia.provider.bll.upload;

import com.dalsaria.euthenia.provider.dal.net.http.response.ResponseModel;

import org.json.JSONObject;

 class ReportResponseModel extends ResponseModel{
    final MonitorReporter reporter;

    ReportResponseModel(MonitorReporter _reporter) {
        reporter = _reporter;
    }

    @Override
    protected void parse(JSONObject json) {

    }
}
