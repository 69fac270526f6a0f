package com.cyvora.mnjt;

import android.support.v4.content.FileProvider;

/**
 *  app的FileProvider独立一个子类.
 * */
public class QiReFileProvider extends FileProvider {

}
