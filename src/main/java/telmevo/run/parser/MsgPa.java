/*
 * Passes the raw response text through unchanged as the parsed String result.
 */
package telmevo.run.parser;

import telmevo.ext.network.BaseParser;

import org.json.JSONException;

public class MsgPa extends BaseParser<String> {
    @Override
    public String parseJSON(String s) throws JSONException {
        return s;
    }
}
