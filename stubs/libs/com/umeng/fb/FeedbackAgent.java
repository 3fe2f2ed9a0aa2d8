// Stand-in for com.umeng.fb.FeedbackAgent (Umeng feedback SDK, discontinued, not on Maven Central):
// the code only declares fields of this type.
package com.umeng.fb;

public class FeedbackAgent {
}
