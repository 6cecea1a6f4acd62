/*
 * Drives the feedback screen through Robolectric. Each test resets shared state with
 * TestSupport.setUp, builds InstallCommentActivity, fills its comment and phone fields and calls
 * commitClick directly. A good submission must reach CoreMethods.FEEDBACK as the trimmed comment
 * and the phone joined by " | ", and both fields must then be emptied. A blank comment is refused,
 * and a failed server call keeps what was typed.
 */
package com.tordalix.RYX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.CoreMethods;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InstallCommentActivityTest {
    private InstallCommentActivity feedback;
    private EditText comment, phone;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(RuntimeEnvironment.getApplication());
        feedback = Robolectric.buildActivity(InstallCommentActivity.class).setup().get();
        comment = feedback.findViewById(R.id.editComment);
        phone = feedback.findViewById(R.id.editPhone);
    }

    @Test
    public void feedbackIsSentAndTheFormCleared() {
        comment.setText("  公交站牌信息有误  ");
        phone.setText("13800000099");
        feedback.commitClick(null);
        // The success toast is waited on before anything is read, because FEEDBACK and the cleared
        // fields are only there once the submission has completed.
        TestSupport.waitUntil(() -> "提交成功，感谢您的支持".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(CoreMethods.FEEDBACK.contains("公交站牌信息有误 | 13800000099"));
        assertEquals("", comment.getText().toString());
        assertEquals("", phone.getText().toString());
    }

    @Test
    public void anEmptyCommentIsRefusedAndAFailureKeepsTheForm() {
        comment.setText("   ");
        feedback.commitClick(null);
        // This toast is read without any wait, which shows that a blank comment is refused on the
        // spot before anything is sent.
        assertEquals("您未填写您的建议", ShadowToast.getTextOfLatestToast());

        comment.setText("路灯坏了");
        // failNext makes only the next UserFeedback call fail, so the following commit gets the
        // failure toast and the comment field must still hold its text.
        StandInServer.failNext("UserFeedback");
        feedback.commitClick(null);
        TestSupport.waitUntil(() -> "提交失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("路灯坏了", comment.getText().toString());
    }
}
