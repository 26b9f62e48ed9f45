/*
 * Maps a JSON response onto a PoProgress bean with fastjson; any parse failure has its stack trace
 * printed and becomes a null result instead of an exception.
 */
package telmevo.run.parser;

import com.alibaba.fastjson.JSON;

import telmevo.ext.network.BaseParser;
import telmevo.run.bean.PoProgress;

import org.json.JSONException;

public class PoProgressPa extends BaseParser<PoProgress> {
    @Override
    public PoProgress parseJSON(String s) throws JSONException {
        PoProgress progress;
        try {
            progress = JSON.parseObject(s, PoProgress.class);
        } catch (Exception e) {
            e.printStackTrace();
            progress = null;
        }
        return progress;
    }
}
