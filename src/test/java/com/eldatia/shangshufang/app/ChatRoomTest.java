/*
 * Tests the chat room tab of a live lesson against room room_l1 of Rooms. A second member, whose
 * deliveries go into heard, says a greeting before the demo user logs in and opens live lesson l1
 * of course c106. Setup then waits until the greeting shows, so every test starts with one row in
 * the list, and the item counts below build on that. Messages reach the page either from the
 * page's own input or from the other member through say.
 */
package com.eldatia.shangshufang.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.eldatia.shangshufang.app.units.study.page.VideoStudyActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import imroom.Rooms;

/** The chat room tab of a live lesson. */
public class ChatRoomTest extends AppTest {
    /**
     * Messages handed to the other member. Since that member is heard::addAll, each delivery is
     * appended here, and the size counts what the page sent into the room.
     */
    private final List<Rooms.Message> heard = new ArrayList<>();
    private final Rooms.Member other = heard::addAll;
    private VideoStudyActivity page;

    @Before
    public void roomWithHistory() {
        // Empties the static room state, so heard and the list see only this test's traffic.
        Rooms.clear();
        Rooms.join("room_l1", other);
        // Said before the page exists, so the page can only get it as room history. The await at
        // the end of setup depends on it.
        say("大家好");
        startAndLogIn();
        page = VideoStudyTest.open("l1", "live", "c106");
        // The chat room is the third tab, index 2, which chat() reads from the adapter.
        assertEquals(Arrays.asList("目录", "课程介绍", "聊天室"), VideoStudyTest.tabs(page));
        await(() -> texts(list()).contains("大家好"));
    }

    @Test
    public void sendsAndReceives() {
        send("老师好");
        await(() -> texts(list()).contains("老师好"));
        // A sent message also empties the input.
        assertEquals("", input().getText().toString());
        // Only the page's message lands in heard. The greeting said by this member in setup did
        // not, so a sender is not handed its own message.
        await(() -> heard.size() == 1);
        assertEquals("演示用户", heard.get(0).sender);

        say("收到");
        await(() -> texts(list()).contains("收到"));
        // Three rows: the history greeting, the page's message and the reply.
        assertEquals(3, list().getAdapter().getItemCount());

        chat().findViewById(R.id.btn_chat_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anEmptyInputSendsNothing() {
        send("");
        // Idling the main looper lets any work the send posted run before the counts are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, heard.size());
        // Still only the history row.
        assertEquals(1, list().getAdapter().getItemCount());
    }

    @Test
    public void thePickedImageIsSent() {
        chat().findViewById(R.id.btn_chat_image).performClick();
        // The image button starts a picker for a result. Its intent is fed back below with one
        // picked image, as PictureSelector packs it.
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        LocalMedia image = new LocalMedia();
        image.setPath("/sdcard/DCIM/a.jpg");
        image.setCompressPath("/data/cache/a_small.jpg");
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(image))));
        await(() -> heard.size() == 1 && list().getAdapter().getItemCount() == 2);
        // The compressed path is what gets sent, not the original path.
        assertEquals("/data/cache/a_small.jpg", heard.get(0).image);
    }

    private void say(String text) {
        Rooms.Message m = new Rooms.Message();
        m.sender = "同学甲";
        m.text = text;
        Rooms.send("room_l1", other, m);
    }

    private void send(String text) {
        input().setText(text);
        // 4 is EditorInfo.IME_ACTION_SEND, so this acts like the keyboard's send key.
        input().onEditorAction(4);
    }

    private EditText input() {
        return chat().findViewById(R.id.edit_message);
    }

    private RecyclerView list() {
        return chat().findViewById(R.id.recyclerView);
    }

    private View chat() {
        // requireView throws if the chat fragment has no view yet.
        return page.getAdapter().getFragments().get(2).requireView();
    }
}
