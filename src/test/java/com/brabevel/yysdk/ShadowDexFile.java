package com.brabevel.yysdk;


import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Robolectric has no dex to read: the SDK's own class folder stands in for the APK's dex, so that
 * YYSDK's plugin discovery (DexClassScanner) finds the router classes as on a device.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        File root = new File("target/classes");
        List<String> names = new ArrayList<>();
        collect(root, "", names);
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }

    private static void collect(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, prefix + file.getName() + ".", names);
            } else if (file.getName().endsWith(".class")) {
                names.add(prefix + file.getName().substring(0, file.getName().length() - 6));
            }
        }
    }
}
