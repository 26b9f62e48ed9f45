/*
 * Maps a JSON response onto a PoetryBean with fastjson, catching every exception so callers get
 * null rather than a thrown error on bad input.
 */
package telmevo.run.parser;

import com.alibaba.fastjson.JSON;

import telmevo.ext.network.BaseParser;
import telmevo.run.bean.PoetryBean;

import org.json.JSONException;

public class PoWorkPa extends BaseParser<PoetryBean> {
    @Override
    public PoetryBean parseJSON(String s) throws JSONException {
        PoetryBean poetry;
        try {
            poetry = JSON.parseObject(s, PoetryBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            poetry = null;
        }
        return poetry;
    }
}
