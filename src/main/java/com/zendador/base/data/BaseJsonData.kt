/*
 * Serializable base for beans that fill their own fields from a JSON object.
 */
package com.zendador.base.data

import org.json.JSONObject
import java.io.Serializable

/**
 * 当项目中如果需要解析 JSON 对象，则拼装成 JavaBean 的基类
 */
public abstract class BaseJsonData : Serializable {

    abstract fun jsonToObj(obj: JSONObject?)
}
