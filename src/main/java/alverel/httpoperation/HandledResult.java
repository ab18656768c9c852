/*
 * Parser output holding a status bundle, a list of entities and a free object. The no-argument
 * constructor starts with an empty bundle and list.
 */
package alverel.httpoperation;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class HandledResult {
	public Bundle extras;
	public List<?> results;
	public Object obj;

	public HandledResult() {
		extras = new Bundle();
		results = new ArrayList<Object>();
	}

	public HandledResult(Bundle extras, List<?> results, Object obj) {
		this.extras = extras;
		this.results = results;
		this.obj = obj;
	}
}
