// Stand-in for RongCloud IMKit 2.x ConversationFragment: a plain chat view of this run's messages.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.LocationPlugin;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {
    private String targetId;
    private ArrayAdapter<String> adapter;

    // The target comes from the activity's data: rong://<pkg>/conversation/private?targetId=..&title=..
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = getActivity();
        Uri data = getActivity().getIntent().getData();
        targetId = data == null ? null : data.getQueryParameter("targetId");
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(c);
        list.setId(android.R.id.list);
        // Messages show as plain text rows, with no avatars, names or bubbles as IMKit draws.
        adapter = new ArrayAdapter<>(c, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (RongIM.behaviorListener != null) {
                    // The listener's result is ignored; in IMKit a false result lets the kit
                    // handle the tap itself.
                    RongIM.behaviorListener.onMessageClick(getActivity(), view, RongIM.getInstance().getMessages(targetId).get(position));
                }
            }
        });
        RongIM.getInstance().getUserInfo(targetId);
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));

        LinearLayout bar = new LinearLayout(c);
        final EditText input = new EditText(c);
        input.setId(android.R.id.edit);
        bar.addView(input, new LinearLayout.LayoutParams(0, -2, 1));
        Button send = new Button(c);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.trim().length() > 0) {
                    RongIM.getInstance().sendMessage(Message.obtain(targetId,
                            Conversation.ConversationType.PRIVATE, TextMessage.obtain(text)));
                    input.setText("");
                    refresh();
                }
            }
        });
        bar.addView(send);
        root.addView(bar);

        // One button per plugin; the location plugin starts the app's location provider.
        LinearLayout plugins = new LinearLayout(c);
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(Conversation.ConversationType.PRIVATE)) {
                Button b = new Button(c);
                b.setText(plugin.obtainTitle(c));
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (plugin instanceof LocationPlugin && RongIM.locationProvider != null) {
                            // Only the location plugin does anything, and it passes a null
                            // callback; IMKit's plugins open their pickers and pass a callback for
                            // the chosen location.
                            RongIM.locationProvider.onStartLocation(getActivity(), null);
                        }
                    }
                });
                plugins.addView(b);
            }
        }
        root.addView(plugins);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        adapter.clear();
        for (Message m : RongIM.getInstance().getMessages(targetId)) {
            MessageContent content = m.getContent();
            adapter.add(content instanceof LocationMessage ? "[位置] " + ((LocationMessage) content).getPoi()
                    : content instanceof TextMessage ? ((TextMessage) content).getContent() : "");
        }
    }
}
