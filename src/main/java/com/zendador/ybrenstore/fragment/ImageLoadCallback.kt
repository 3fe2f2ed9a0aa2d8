/*
 * Picasso load callback that shows the held dialog once the image loads.
 */
package com.zendador.ybrenstore.fragment

import android.app.Dialog
import com.squareup.picasso.Callback

class ImageLoadCallback(val dialog: Dialog) : Callback{

    override fun onSuccess() {
        dialog.show()
    }

    /**
     * A failed load leaves the dialog hidden.
     */
    override fun onError() {
    }

}
