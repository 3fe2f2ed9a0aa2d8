/*
 * Declares a holder for look items that adds nothing to SparseViewHolder and uses its behaviour
 * unchanged.
 */
package com.zendador.ybrenstore.adapter

import android.view.View

class DapeiLookItemHolder(convertView: View) : SparseViewHolder(convertView)
