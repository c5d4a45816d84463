// Stand-in for the Tencent X5 SslError (com.tencent.smtt.export.external.interfaces): the
// certificate error handed to WebViewClient.onReceivedSslError; the app only passes it along.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
