/*
 * Checks how YBRMallPackageItemData.jsonToObj fills an existing object. Keys present overwrite
 * fields and absent keys leave them as they were. A value of the wrong kind does not throw out of
 * jsonToObj.
 */
package com.zendador.ybrenstore.DataModule.Data;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data beans fill themselves from the "Data" object the server sends. */
@RunWith(RobolectricTestRunner.class)
public class YBRDataParsingTest {

    @Test
    public void fillsFromServerJsonAndKeepsFieldsOfMissingKeys() throws Exception {
        YBRMallPackageItemData item = new YBRMallPackageItemData();
        item.jsonToObj(new JSONObject(
                "{\"NoticeMsg\":\"满减\",\"VIPUpdateNotice\":\"升级\",\"VipH5Info\":{\"HtmlUrl\":\"http://h/vip\"}}"));
        assertEquals("满减", item.getMNoticeMsg());
        assertEquals("http://h/vip", item.getmVipH5Info().getMHtmlUrl());

        // Second call on the same object: only VIPUpdateNotice is given, so NoticeMsg keeps the
        // first call's value.
        item.jsonToObj(new JSONObject("{\"VIPUpdateNotice\":\"新\"}"));
        assertEquals("满减", item.getMNoticeMsg());
        assertEquals("新", item.getmVIPUpdateNotice());
    }

    @Test
    public void badValueStopsParsingAtThatKey() throws Exception {
        YBRMallPackageItemData item = new YBRMallPackageItemData();
        // VIPUpdateNotice is JSON null and VipH5Info is a string where an object belongs.
        item.jsonToObj(new JSONObject("{\"NoticeMsg\":\"a\",\"VIPUpdateNotice\":null,\"VipH5Info\":\"x\"}"));
        assertEquals("a", item.getMNoticeMsg());
        // The nested bean is still a YBRImageDataWithHtml, not null, with an empty HtmlUrl.
        assertEquals(YBRImageDataWithHtml.class, item.getmVipH5Info().getClass());
        assertEquals("", item.getmVipH5Info().getMHtmlUrl());
    }
}
