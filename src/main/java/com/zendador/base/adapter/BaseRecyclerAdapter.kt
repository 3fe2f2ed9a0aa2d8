/*
 * Generic RecyclerView adapter over a list of BaseJsonData items. Rows are inflated from
 * mLayoutId, wrapped in a holder of type mClazz created by reflection, and filled by the
 * subclass's convert. Replacing the list through notifyDataSetChanged(datas) redraws every row.
 */
package com.zendador.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.data.BaseJsonData

/**
 * 公共的泛型列表的适配器
 */
public abstract class BaseRecyclerAdapter<T : BaseJsonData, VH: RecyclerView.ViewHolder>
    constructor(
var mContext: Context, var mDatas: List<T>?, var mLayoutId:Int, var mClazz: Class<VH>)
    : RecyclerView.Adapter<VH>() {

    public override fun getItemCount(): Int {
        // A null list counts as empty, so onBindViewHolder, which unwraps mDatas, is not reached
        // then.
        return mDatas?.size?: 0
    }

    //核心代码部分
    fun <VH> getTInstance(clazz: Class<VH>, view: View): VH? {
        val holder: VH
        try {
            // Needs a constructor taking a single View; isAccessible lets a private one be used.
            // Only instantiation and access errors return null; others propagate.
            val declaredConstructor = clazz.getDeclaredConstructor(View::class.java)
            declaredConstructor.isAccessible = true
            holder = declaredConstructor.newInstance(view)
            return holder
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        return null
    }

    public fun notifyDataSetChanged(datas: List<T>) {
        this.mDatas = datas
        this.notifyDataSetChanged()
    }

    abstract fun convert(holder: VH, item: T, position: Int)

    override fun onBindViewHolder(holder: VH, position: Int) {
        convert(holder, mDatas!![position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val mConvertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false)
        return getTInstance(mClazz, mConvertView)!!
    }
}
