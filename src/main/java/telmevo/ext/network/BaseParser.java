package telmevo.ext.network;

import org.json.JSONException;

/**
 * Turns the text of a server reply into the object a screen works with.
 */
public abstract class BaseParser<T> {

	/**
	 * A JSONException here makes getDataFromServer hand the screen null.
	 */
	public abstract T parseJSON(String json) throws JSONException;
}
