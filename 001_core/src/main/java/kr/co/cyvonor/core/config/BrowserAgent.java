/*
 * Maps a fixed set of browser name tokens to enum constants, and back again through getAgent.
 */
package kr.co.cyvonor.core.config;

public enum BrowserAgent {
    CHROME("Chrome")
    , OPERA("Opera")
    , SAFARI("Safari")
    , FIREFOX("Firefox")
    , MSIE("MSIE")
    ;

    private String agent;

    private BrowserAgent(String agent) {
        this.agent = agent;
    }

    public String getAgent() {
        return agent;
    }

    public static BrowserAgent convertBrowserAgent(String agent) {

        BrowserAgent returnEnum = null;

        for (BrowserAgent item : BrowserAgent.values()) {
            // The match is exact and case-sensitive, so a null, unknown or differently cased agent
            // leaves the result null, and callers must check for null.
            if (item.agent.equals(agent)) {
                returnEnum = item;
                break;
            }
        }

        return returnEnum;
    }
}
