package com.garnovex.prototype;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gamedata.GameDataServer;
import com.garnovex.gta5.R;
import com.garnovex.prototype.database.CheatDatabaseHelper;
import com.garnovex.prototype.gamevote.GameVoteActivity;
import com.garnovex.prototype.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VoteTest {

    //The row of a game, as the list shows it
    static View row(GameVoteActivity vote, String game) {
        for (View row : Screens.views(vote.findViewById(R.id.rvGameVoteList), View.class)) {
            if (row.getId() == R.id.rlCompleteGameVote
                    && game.equals(((TextView) row.findViewById(R.id.tvGameName)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    static String votes(GameVoteActivity vote, String game) {
        return ((TextView) row(vote, game).findViewById(R.id.tvCurrentVotes)).getText().toString();
    }

    //Votings with their votes; vote, take it back, add a game, reload, hide the add button
    @Test
    public void voteScreenCastsTakesBackAddsAndReloads() throws Exception {
        MainActivity main = Screens.openMain();
        // A short screen, so that the vote list scrolls
        RuntimeEnvironment.setQualifiers("w320dp-h300dp");
        ListView drawer = (ListView) main.findViewById(R.id.navigation_list);
        drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 2);
        final GameVoteActivity vote = Screens.open(Shadows.shadowOf(main).getNextStartedActivity());
        List<String> texts = Screens.texts(vote.findViewById(R.id.rvGameVoteList));
        assertEquals(Screens.string(R.string.game_vote_description), texts.get(0));
        final String before = votes(vote, "Moonfall Tactics");
        final int points = Integer.parseInt(before.substring(before.lastIndexOf(' ') + 1));

        ImageButton button = (ImageButton) row(vote, "Moonfall Tactics").findViewById(R.id.ibGameVote);
        assertEquals(R.drawable.ic_not_voted, Shadows.shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        Screens.until("the vote to count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return votes(vote, "Moonfall Tactics").endsWith(" " + (points + 1));
            }
        });
        button = (ImageButton) row(vote, "Moonfall Tactics").findViewById(R.id.ibGameVote);
        assertEquals(R.drawable.ic_voted, Shadows.shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        Screens.until("the vote to be taken back", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return votes(vote, "Moonfall Tactics").equals(before);
            }
        });

        vote.findViewById(R.id.abAddGame).performClick();
        Screens.run(50);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Crystal Hollow", dialog.getListView().getAdapter().getItem(2));
        Shadows.shadowOf(dialog).clickOnItem(2);
        final RecyclerView list = (RecyclerView) vote.findViewById(R.id.rvGameVoteList);
        Screens.until("the added game", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return row(vote, "Crystal Hollow") != null;
            }
        });
        list.scrollToPosition(0);

        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) vote.findViewById(R.id.srlVoteGame);
        MainScreenTest.pull(refresh);
        assertTrue(refresh.isRefreshing());
        Screens.until("the reload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !refresh.isRefreshing();
            }
        });

        View addButton = vote.findViewById(R.id.abAddGame);
        for (int i = 0; i < 6; i++) {
            list.scrollBy(0, 10);
        }
        Screens.run(500);
        assertTrue(addButton.getTranslationY() > 0);
        for (int i = 0; i < 6; i++) {
            list.scrollBy(0, -10);
        }
        Screens.run(500);
        assertEquals(0f, addButton.getTranslationY(), 0f);
    }

    //The reload binds the row again, which sets its votes again
    static void tapVoteAndWaitForTheReload(final GameVoteActivity vote) throws Exception {
        ((TextView) row(vote, "Moonfall Tactics").findViewById(R.id.tvCurrentVotes)).setText("");
        row(vote, "Moonfall Tactics").findViewById(R.id.ibGameVote).performClick();
        Screens.until("the reload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !votes(vote, "Moonfall Tactics").isEmpty();
            }
        });
    }

    //A vote, or taking it back, that the service never answers changes nothing on this device
    @Test
    public void unansweredVoteCallsLeaveTheLocalVote() throws Exception {
        MainActivity main = Screens.openMain();
        GameVoteActivity vote = Screens.open(new Intent(main, GameVoteActivity.class));
        CheatDatabaseHelper database = new CheatDatabaseHelper(main);
        String id = database.getVotingGames().get(1).getId();
        GameDataServer.drop(true, "castVote", "removeVote");
        try {
            tapVoteAndWaitForTheReload(vote);
            assertFalse(database.isVoteCalled(id));

            database.addCalledVote(id);
            tapVoteAndWaitForTheReload(vote);
            assertTrue(database.isVoteCalled(id));
        } finally {
            GameDataServer.drop(false, "castVote", "removeVote");
        }
    }
}
