/*
 * Abstract base for JSON result listeners, adding no members of its own.
 */
package com.dalvatra.base;

import com.dalvatra.base.contract.JsonResultListener;
import com.dalvatra.model.FeedItem;

public abstract class BaseJsonCallback<T extends FeedItem> implements JsonResultListener<T> {

}
