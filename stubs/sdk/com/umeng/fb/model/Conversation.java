// Stand-in for the Umeng feedback SDK's Conversation: sync hands the replies not yet sent to the
// listener on the main thread and marks them sent; no developer replies ever come.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private final List<Reply> replies = new ArrayList<Reply>();

    public synchronized void addUserReply(String content) {
        replies.add(new Reply(content));
    }

    public void sync(final SyncListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Reply> unsent = new ArrayList<Reply>();
                synchronized (Conversation.this) {
                    for (Reply reply : replies) {
                        if (!reply.sent) {
                            reply.sent = true;
                            unsent.add(reply);
                        }
                    }
                }
                listener.onReceiveDevReply(new ArrayList<Reply>());
                listener.onSendUserReply(unsent);
            }
        });
    }
}
