/*
 * Tests how PlayerDependencyPluginManager forwards player events from a player plugin to the
 * receivers loaded through PluginManager, and how a receiver turns an event name into the matching
 * call. Reports go into one static list that each test clears before it acts.
 */
package com.dorsaria;

import static org.junit.Assert.assertEquals;

import com.calletro.player_protocol.api.PlayerEventCompletionListener;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.dependencyplugin.base.interfaces.ReceiverPlugin;
import com.calletro.plugin_manager.dependencyplugin.base.interfaces.SenderPlugin;
import com.calletro.plugin_manager.dependencyplugin.playerplugin.PlayerDependencyPluginManager;
import com.calletro.plugin_manager.dependencyplugin.playerplugin.PlayerReceiverPlugin;
import com.calletro.plugin_manager.dependencyplugin.playerplugin.PlayerSenderPlugin;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerDependencyTest {
    /**
     * Static because PluginManager creates the plugin instances from class names, so the test
     * cannot hand them a list.
     */
    static final List<String> reports = new ArrayList<>();

    public static class Player implements PlayerSenderPlugin {
        /**
         * Java classes reach a Kotlin interface's default bodies through DefaultImpls, so each
         * override delegates there.
         */
        @NotNull @Override public String getDependencyType() { return PlayerSenderPlugin.DefaultImpls.getDependencyType(this); }
    }

    public static class Receiver implements PlayerReceiverPlugin {
        @NotNull @Override public String getDependencyType() { return PlayerReceiverPlugin.DefaultImpls.getDependencyType(this); }
        @Override public void receiveEvent(@NotNull String eventName, @NotNull SenderPlugin sender) { PlayerReceiverPlugin.DefaultImpls.receiveEvent(this, eventName, sender); }
        @Override public void playerDidCreate(@NotNull PlayerSenderPlugin player) { reports.add("create"); }
        @Override public void playerProgressUpdate(@NotNull PlayerSenderPlugin player, long currentTime, long duration) { reports.add("progress " + currentTime + "/" + duration); }
        /**
         * Answers false and adds no report, so finished records what each receiver answered.
         */
        @Override public void playerDidFinishPlayItem(@NotNull PlayerSenderPlugin player, @NotNull PlayerEventCompletionListener completion) { completion.onFinish(false); }
        @Override public void playerDidDismiss(@NotNull PlayerSenderPlugin player) { reports.add("dismiss"); }
    }

    public static class OtherReceiver implements ReceiverPlugin {
        /**
         * A different dependency type; the expected list has no "other" report, so the player
         * manager never calls it.
         */
        @NotNull @Override public String getDependencyType() { return "ADS"; }
        @Override public void receiveEvent(@NotNull String eventName, @NotNull SenderPlugin sender) { reports.add("other " + eventName); }
    }

    private static String entry(String id, Class<?> type) {
        // Every plugin is typed general and named by its id; class_name names the class to
        // instantiate.
        return "{\"plugin\":{\"identifier\":\"" + id + "\",\"name\":\"" + id + "\",\"type\":\"general\",\"api\":{\"class_name\":\"" + type.getName() + "\"}}}";
    }

    @Test
    public void reportsReachTheReceiversOfThePlayerUntilItIsDismissed() {
        // Loads one player and three receivers. one and two are separate Receiver instances, so
        // each player event is reported twice.
        PluginManager.getInstance().setRemotePluginConfiguration("[" + entry("player", Player.class) + ","
                + entry("one", Receiver.class) + "," + entry("two", Receiver.class) + "," + entry("ads", OtherReceiver.class) + "]");
        PlayerSenderPlugin player = (PlayerSenderPlugin) PluginManager.getInstance().getInitiatedPlugin("player").instance;
        // Cleared after loading, so only the calls below are counted.
        reports.clear();
        List<Boolean> finished = new ArrayList<>();

        PlayerDependencyPluginManager.INSTANCE.playerDidCreate(player);
        PlayerDependencyPluginManager.INSTANCE.playerProgressUpdate(player, 5, 60);
        PlayerDependencyPluginManager.INSTANCE.playerDidFinishPlayItem(player, finished::add);
        // After dismiss, the player's receivers stop getting events: progress 6/60 adds no report.
        PlayerDependencyPluginManager.INSTANCE.playerDidDismiss(player);
        PlayerDependencyPluginManager.INSTANCE.playerProgressUpdate(player, 6, 60);
        PlayerDependencyPluginManager.INSTANCE.playerDidFinishPlayItem(player, finished::add);

        assertEquals(List.of("create", "create", "progress 5/60", "progress 5/60", "dismiss", "dismiss"), reports);
        // Each receiver answers false while the player is active; the call after dismiss completes
        // once with true.
        assertEquals(List.of(false, false, true), finished);
    }

    @Test
    public void eventsSentByNameBecomeTheReceiversCalls() {
        Receiver receiver = new Receiver();
        reports.clear();

        receiver.receiveEvent("playerDidCreate", new Player());
        receiver.receiveEvent("playerDidDismiss", new Player());
        // An unknown event name causes no call.
        receiver.receiveEvent("somethingElse", new Player());
        // A sender that gives PLAYER as its type but is not a PlayerSenderPlugin causes no call.
        receiver.receiveEvent("playerDidCreate", new SenderPlugin() {
            @NotNull @Override public String getDependencyType() { return "PLAYER"; }
        });

        assertEquals(List.of("create", "dismiss"), reports);
    }
}
