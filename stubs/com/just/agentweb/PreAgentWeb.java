// Stand-in for AgentWeb (com.just.agentweb): only the members this app calls.
package com.just.agentweb;

/**
 * A built AgentWeb that has not yet applied its settings, clients and JavaScript interfaces.
 */
public class PreAgentWeb {
    private final AgentWeb mAgentWeb;
    private boolean isReady = false;

    PreAgentWeb(AgentWeb agentWeb) {
        this.mAgentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
        if (!isReady) {
            mAgentWeb.ready();
            isReady = true;
        }
        return this;
    }

    /** Readies the AgentWeb if needed and returns it without loading a URL. */
    public AgentWeb get() {
        ready();
        return mAgentWeb;
    }

    /** Readies the AgentWeb if needed and loads the URL. */
    public AgentWeb go(String url) {
        ready();
        return mAgentWeb.go(url);
    }
}
