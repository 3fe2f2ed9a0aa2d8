/*
 * Declares an empty class with no fields or methods.
 */
package com.zendador.ybrenstore.view;

public class PullToRefreshRecycleView  {

}
