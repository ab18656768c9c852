/*
 * Offers a static result callback for a request id, its parameters and its result; the body is
 * empty.
 */
package com.valmefen.jobexpress.util;

import android.os.Bundle;

import alverel.httpoperation.HandledResult;

public final class RefreshAccessToken {

	public static void onResult(long id, Bundle recvParams, HandledResult result) {
	}
}
