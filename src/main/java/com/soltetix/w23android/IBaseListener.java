/*
 * Callback receiving a result list on success, or a response code and text on failure.
 */
package com.soltetix.w23android;

import java.util.List;

public interface IBaseListener<E>
{
	void success(List<E> array);

	void fail(int responseCode, String responseData);
}
