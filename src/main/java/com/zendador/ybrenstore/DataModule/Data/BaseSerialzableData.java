/*
 * An empty Serializable class with a fixed serialVersionUID of 1.
 */
package com.zendador.ybrenstore.DataModule.Data;

import java.io.Serializable;

public class BaseSerialzableData implements Serializable {

	private static final long serialVersionUID = 1L;

	public BaseSerialzableData()
	{
		super();
	}
}
