/*
 * Turns the old data managers' lists into strings SharedPreferences can hold and back: Java
 * serialisation, then Base64. A list whose items are not Serializable throws on the way out.
 */
package com.zendador.ybrenstore.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Util {

    public static String SceneList2String(Object sceneList) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(sceneList);
        out.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }

    public static Object String2SceneList(String sceneListString) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(sceneListString, Base64.DEFAULT)));
        Object sceneList = in.readObject();
        in.close();
        return sceneList;
    }
}
