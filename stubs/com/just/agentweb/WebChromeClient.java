// Stand-in for AgentWeb (com.just.agentweb): only the members this app calls.
package com.just.agentweb;

/**
 * The chrome client type AgentWeb takes; AgentWeb sets it on the WebView as it is.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {
}
