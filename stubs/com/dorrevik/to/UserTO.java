// Stand-in for the platform SDK's signed-in account. The links come from the platform's server,
// which is absent, so they stay null unless set.
package com.dorrevik.to;

public class UserTO {
    public String mid;
    public String nickname;
    public String token;
    public String forumLink;
    public String prefectureLink;
}
