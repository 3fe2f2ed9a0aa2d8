/*
 * Selects which dialog to show: a progress indicator, a message, one- or two-button variants, or
 * specific prompts for after-sales, comments, rescheduling, the user agreement and refund input.
 */
package com.zendador.ybrenstore.enumBase;

public enum EnumDialog {
    progress,
    mesage,
    btn_text1,//一个按钮的Dialog
    btn_text2plus,//两个按钮的Dialog
    btn_text2sub,//两个按钮的Dialog
    btn_text2message,//两个按钮的Dialog
    btn_text_share_image,//一个按钮的Dialog
    btn_served_process,//查看售后流程Dialog
    btn_orderproduct_comment,//评价提示Dialog
    btn_arrange_repeat,//重新安排提示Dialog
    Private_Process,//用户协议提示框
    btn_input2sub,//申请退款退货申请
    btn_text2sub_progressbar;//两个按钮的ProgressBarDialog

}
