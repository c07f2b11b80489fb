// Stand-in for AgentWeb (com.just.agentweb): only the members this app calls.
package com.just.agentweb;

public class AgentWebConfig {
    /** Print AgentWeb's caught exceptions. */
    public static boolean DEBUG = false;
}
