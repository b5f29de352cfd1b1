// Stand-in for xUtils 2's DbException (checked), declared by DownloadManager.addNewDownload.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
}
