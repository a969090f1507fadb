/*
 * Turns the activity's list of Game objects into RecyclerView rows. An entry named
 * "gameVoteDescription" becomes a description row, and every other entry becomes a game row with
 * its name, vote count and vote icon. The icon is chosen by asking the adapter's own database
 * helper whether a vote for the game's id was already cast. Taps on a game row or its vote button
 * go, with the adapter position, to the registered OnItemClickListener. The list changes only
 * through setGames, after which the caller must notify the adapter.
 */
package com.garnovex.prototype.gamevote;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovex.gta5.R;
import com.garnovex.prototype.database.CheatDatabaseHelper;

import java.util.ArrayList;

/**
 * Declared as a raw RecyclerView.Adapter, so onBindViewHolder casts each holder to BaseVoteHolder,
 * which createVoteViewHolder always returns.
 */
public class GameVoteAdapter extends RecyclerView.Adapter {

    ArrayList<Game> games = new ArrayList<>();
    private LayoutInflater inflater;
    Context context;
    private OnItemClickListener listener;
    /**
     * A separate helper instance from the activity's; it is only read, in bindVoteViewHolder.
     */
    CheatDatabaseHelper dataStore;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVoteViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVoteViewHolder((BaseVoteHolder)holder, position);
    }

    /**
     * Implemented by GameVoteActivity. It receives the clicked view so the caller can tell the
     * vote button from the row.
     */
    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list appear after a notify.
     */
    public GameVoteAdapter(Context context, ArrayList<Game> data) {
        inflater = LayoutInflater.from(context);
        games = data;
        this.context = context;
        dataStore = new CheatDatabaseHelper(context);
    }

    /**
     * Type 0 inflates the description layout; 1 and any other value inflate a game row.
     */
    public BaseVoteHolder createVoteViewHolder(ViewGroup parent, int viewType) {
        BaseVoteHolder baseVoteHolder = null;
        View view;

        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.vote_game_description_layout, parent, false);
                baseVoteHolder = new DescriptionHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.vote_game_row_layout, parent, false);
                baseVoteHolder = new GameRowHolder(view);
                break;
            default:
                view = inflater.inflate(R.layout.vote_game_row_layout, parent, false);
                baseVoteHolder = new GameRowHolder(view);
                break;
        }

        return baseVoteHolder;
    }

    /**
     * An entry whose name equals gameVoteDescription is shown as the description. Every entry
     * needs a non-null name, or equals is called on null here.
     */
    @Override
    public int getItemViewType(int position) {
        // returning item's viewtype
        if (games.get(position).getName().equals("gameVoteDescription")) {
            return 0;
        }
        return 1;
    }

    /**
     * The description holder gets no data. A game row shows the name, the localized votes label
     * followed by a space and the count (e.g. the label then " 5"), and the voted or not-voted
     * icon.
     */
    public void bindVoteViewHolder(BaseVoteHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                DescriptionHolder descriptionHolder = (DescriptionHolder)holder;
                break;
            case 1:
                GameRowHolder rowHolder = (GameRowHolder)holder;
                Game game = games.get(position);
                rowHolder.nameView.setText(game.getName());
                rowHolder.votesView.setText(context.getResources().getString(R.string.game_vote_votes) + " " + game.getVotes());
                // Read from the local store on every bind, so a notifyDataSetChanged after a vote
                // change updates the icon.
                if (dataStore.isVoteCalled(game.getId())) {
                    rowHolder.voteButton.setBackgroundResource(R.drawable.ic_voted);
                } else {
                    rowHolder.voteButton.setBackgroundResource(R.drawable.ic_not_voted);
                }
                break;
        }
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged, as reloadData does.
     */
    public void setGames(ArrayList<Game> newList) {
        games = newList;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return (games != null ? games.size() : 0);
    }

    class BaseVoteHolder extends RecyclerView.ViewHolder {
        public BaseVoteHolder(View itemView) {
            super(itemView);
        }
    }

    class DescriptionHolder extends BaseVoteHolder {
        // The Holder for the description view
        public DescriptionHolder(View itemView) {
            super(itemView);
        }
    }

    class GameRowHolder extends BaseVoteHolder implements View.OnClickListener {
        // The Holder for every other view
        TextView nameView;
        TextView votesView;
        ImageButton voteButton;
        RelativeLayout completeRow;

        public GameRowHolder(View itemView) {
            super(itemView);
            completeRow = (RelativeLayout) itemView.findViewById(R.id.rlCompleteGameVote);
            voteButton = (ImageButton) itemView.findViewById(R.id.ibGameVote);
            nameView = (TextView) itemView.findViewById(R.id.tvGameName);
            votesView = (TextView) itemView.findViewById(R.id.tvCurrentVotes);

            // Both the vote button and the whole row report clicks, and the listener tells them
            // apart by the view's id.
            voteButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener registered, clicks are ignored.
            if (listener != null) {
                // getAdapterPosition gives the position in the current data, not the one at bind
                // time.
                listener.onItemClick(view, getAdapterPosition());
            }
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
