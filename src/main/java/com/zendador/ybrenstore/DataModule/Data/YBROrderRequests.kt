/*
 * Sends order-related API calls to fetch and save invoice details, delete an order and load order
 * counts. Each method builds an anonymous BaseDataRequestHandler, creates an ApiRequest bound to
 * the given Lifecycle, adds parameters and calls send. When a response arrives, the handler may
 * parse the "Data" object into a caller-supplied object or into shared UserManager state. It then
 * reports OnSuccess with no payload. Parse exceptions and request failures go to OnFailure as a
 * message string, so callers read results from the object they passed in, or from UserManager,
 * once OnSuccess fires.
 */
package com.zendador.ybrenstore.DataModule.Data

import androidx.lifecycle.Lifecycle
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.BaseDataRequestHandler
import com.zendador.ybrenstore.request.RequestCallback

object YBROrderRequests {
    @JvmStatic
    fun getOrderInvoice(lifecycle: Lifecycle, tOrder: YBROrderData, invoiceData: YBRInvoiceData, ybrDataRequestHandler: RequestCallback?) {
        var handler = object : BaseDataRequestHandler(ybrDataRequestHandler) {
            override fun OnSuccess(argRequest: ApiRequest) {
                try {
                    // getJSONObject throws if "Data" is missing or is not an object. That lands in
                    // the catch and becomes OnFailure with the exception message.
                    val data = argRequest.getResponseJson().getJSONObject("Data")
                    invoiceData.jsonToObj(data)
                    // Success is forwarded only after jsonToObj returns, so a callback that reads
                    // invoiceData sees the parsed values.
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler?.OnSuccess()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler?.OnFailure("${e.message}")
                    }
                }
            }

            // Request failures pass their message string through to m_pDataRequestHandler
            // unchanged.
            override fun OnFailure(argRequest: String) {
                if (m_pDataRequestHandler != null) {
                    m_pDataRequestHandler?.OnFailure(argRequest)
                }
            }
        }
        val _request = ApiRequest(lifecycle, "getInvoiceInfoApp", ApiRequest.RequestType.user, handler)
        _request.addParam("OrderId", tOrder.getmOrderId())
        _request.send()
    }

    @JvmStatic
    fun setOrderInvoice(lifecycle: Lifecycle, paramArgus: YBRInvoiceData, ybrDataRequestHandler: RequestCallback?) {
        val _handler = object : BaseDataRequestHandler(ybrDataRequestHandler) {
            override fun OnSuccess(argRequest: ApiRequest) {
                try {
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler?.OnSuccess()
                    }
                } catch (e: Exception) {
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler?.OnFailure("${e.message}")
                    }
                }
            }

            override fun OnFailure(argRequest: String) {
                if (m_pDataRequestHandler != null) {
                    m_pDataRequestHandler?.OnFailure(argRequest)
                }
            }
        }
        val _request = ApiRequest(lifecycle, "setInvoiceApp", ApiRequest.RequestType.user, _handler)
        // Order position picks InvoiceSource: 3 gives "orderList" and 2 gives "pay". Any other
        // value keeps whatever source paramArgus already holds. This writes to the caller's
        // object, and it must run before the InvoiceSource param is read below.
        if (paramArgus.getmOrderPosition() == 3) {
            paramArgus.setmInvoiceSource("orderList")
        }
        if (paramArgus.getmOrderPosition() == 2) {
            paramArgus.setmInvoiceSource("pay")
        }
        // OrderId comes from getmInventOrderId on the invoice data itself, not from an order
        // object as in the other methods.
        _request.addParam("OrderId", paramArgus.getmInventOrderId())
        _request.addParam("IsInvoice", paramArgus.getmIsInvoice())
        _request.addParam("InvoiceType", paramArgus.getmInvoiceType())
        _request.addParam("InvoiceTitle", paramArgus.getmInvoiceTitle())
        _request.addParam("InvoiceNum", paramArgus.getmInvoiceNum())
        _request.addParam("CompanyAddr", paramArgus.getmCompanyAddr())
        _request.addParam("CompanyCellphone", paramArgus.getmCompanyCellphone())
        _request.addParam("Bank", paramArgus.getmBank())
        _request.addParam("BankAccount", paramArgus.getmBankAccount())
        _request.addParam("Recipient", paramArgus.getmRecipient())
        _request.addParam("RecipientCellphone", paramArgus.getmRecipientCellphone())
        _request.addParam("RecipientAddr", paramArgus.getmRecipientAddr())
        _request.addParam("InvoiceSource", paramArgus.getmInvoiceSource())
        _request.send()
    }

    /**
     * Deletes an order, sending s as the Reason param; s may be null and is handed to addParam as
     * is.
     */
    fun requestDeleteOrderByID(lifecycle: Lifecycle, tOrder: YBROrderData, s: String?, argHandler: RequestCallback?) {
        var pHandler = object : BaseDataRequestHandler(argHandler) {
            override fun OnSuccess(argRequest: ApiRequest) {
                try {
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler?.OnSuccess()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler?.OnFailure("${e.message}")
                    }
                }
            }

            override fun OnFailure(argRequest: String) {
                if (m_pDataRequestHandler != null) {
                    m_pDataRequestHandler?.OnFailure(argRequest)
                }
            }
        }
        val _request = ApiRequest(lifecycle, "deleteOrder", ApiRequest.RequestType.user, pHandler)
        _request.addParam("OrderId", tOrder.getmOrderId())
        _request.addParam("Reason", s)
        _request.send()
    }

    /**
     * Parses the counts into the order-count object held by the UserManager singleton rather than
     * a caller-supplied object, so any code reading that object sees the new values after
     * OnSuccess.
     */
    fun requestNoPayAndPayedOrderCount(lifecycle: Lifecycle, mapParam: Map<String, String>, argHandler: RequestCallback?) {
        var pHandler = object : BaseDataRequestHandler(argHandler) {
            override fun OnSuccess(argRequest: ApiRequest) {
                try {
                    val data = argRequest.getResponseJson().getJSONObject("Data")
                    UserManager.getInstance().getOrderCountData().jsonToObj(data)
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler?.OnSuccess()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (m_pDataRequestHandler != null) {
                        m_pDataRequestHandler?.OnFailure("${e.message}")
                    }
                }
            }

            override fun OnFailure(argRequest: String) {
                if (m_pDataRequestHandler != null) {
                    m_pDataRequestHandler?.OnFailure(argRequest)
                }
            }
        }
        // Uses the AppItem request type, while the other calls here use user.
        val _request = ApiRequest(lifecycle, "testingOrders", ApiRequest.RequestType.AppItem, pHandler)
        // Every entry of mapParam becomes one request param, and an empty map sends the request
        // with none added.
        val _iter = mapParam.keys.iterator()
        while (_iter.hasNext()) {
            val _key = _iter.next()
            _request.addParam(_key, mapParam[_key])
        }
        _request.send()
    }
}
