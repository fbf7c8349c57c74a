/*
 * Declares a class whose only member is a private JSONObject field.
 */
package common;

import org.json.JSONObject;

public class MyJsonParser {

	private JSONObject jsonObj;

}
