/*
 * Binds a message's poll, with up to four options labelled A to D, onto a recycled list-row view
 * holder. bindVoteState() is the entry point: it either hides the poll or shows one row per option
 * with its text. If the user has voted, highlightWinner() then draws each option's result bar,
 * sized by its percentage, and recolors the leading option. Because holders are reused between
 * messages, each pass first resets the visibility, colors and dividers it may have changed for an
 * earlier message. Only option counts of one to four are bound.
 */
package com.dalvatra.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dalvatra.AppManager;
import com.dalvatra.R;
import com.dalvatra.viewholder.CategoryContentMsgHolder;
import com.dalvatra.model.Message2;
import com.dalvatra.model.VoteOption;

public class VoteViewBinder {
	/**
	 * The poll is hidden entirely; bindVoteState() makes the vote area and the vote content views
	 * GONE.
	 */
	public static final int STATE_HIDDEN = 0;
	/**
	 * The poll is shown, with results if the message is voted and with plain option texts
	 * otherwise.
	 */
	public static final int STATE_VOTING = 1;
	/**
	 * Used only to resolve color resources.
	 */
	private Context context;

	public VoteViewBinder(Context context) {
		this.context = context;
	}
	/**
	 * Runs after bindVoteState() has set option texts and percentages, and only draws results. It
	 * does nothing unless the message is voted and has at least one option. Suppressing
	 * ResourceAsColor silences the lint check on passing color resource ids around; setItemColor
	 * resolves each id through Resources.getColor before using it.
	 */
	@SuppressLint("ResourceAsColor")
	private void highlightWinner(Message2 msg, CategoryContentMsgHolder viewHolder) {
		if (msg.isVoted() && msg.getVotes().size() > 0) {
            Resources resources = context.getResources();

			// Hides all three dividers in the voted state, overriding the dividers bindVoteState()
			// just showed for the option count.
			viewHolder.getVoteDivider1().setVisibility(View.GONE);
			viewHolder.getVoteDivider2().setVisibility(View.GONE);
			viewHolder.getVoteDivider3().setVisibility(View.GONE);

			// Resets every row's bar, label and percentage to the normal colors first, so a
			// highlight left on a recycled holder by an earlier message does not survive; the
			// winner is recolored below.
			setItemColor(viewHolder.getVoteVotedA(), resources, R.color.voteGetAfterItemBackColorNormal);
			setItemColor(viewHolder.getVoteItemA(), resources, R.color.voteGetAfterTextColorNormal);
			setItemColor(viewHolder.getVotePercentageA(), resources, R.color.voteGetAfterTextColorNormal);

			setItemColor(viewHolder.getVoteVotedB(), resources, R.color.voteGetAfterItemBackColorNormal);
			setItemColor(viewHolder.getVoteItemB(), resources, R.color.voteGetAfterTextColorNormal);
			setItemColor(viewHolder.getVotePercentageB(), resources, R.color.voteGetAfterTextColorNormal);

			setItemColor(viewHolder.getVoteVotedC(), resources, R.color.voteGetAfterItemBackColorNormal);
			setItemColor(viewHolder.getVoteItemC(), resources, R.color.voteGetAfterTextColorNormal);
			setItemColor(viewHolder.getVotePercentageC(), resources, R.color.voteGetAfterTextColorNormal);

			setItemColor(viewHolder.getVoteVotedD(), resources, R.color.voteGetAfterItemBackColorNormal);
			setItemColor(viewHolder.getVoteItemD(), resources, R.color.voteGetAfterTextColorNormal);
			setItemColor(viewHolder.getVotePercentageD(), resources, R.color.voteGetAfterTextColorNormal);

			// Counts outside one to four skip the bars and the highlight, leaving all rows in
			// normal colors.
			switch (msg.getVotes().size()) {
			case 1: {
				viewHolder.getVoteVotedA().setVisibility(View.VISIBLE);

				VoteOption optionA = msg.getVotes().get(0);

				// A width of 0 with a weight equal to the percentage lets the LinearLayout size
				// the bar from that weight instead of from its content; for example, a percentage
				// of 60 becomes weight 60.
				LayoutParams layoutParams = new LayoutParams(0,
						LayoutParams.WRAP_CONTENT, optionA.getPercentage());
				viewHolder.getVoteVotedA().setLayoutParams(layoutParams);
				// With a single option, that option is always the one highlighted.
				setItemColor(viewHolder.getVoteVotedA(), resources, R.color.voteGetAfterItemBackColorMost);
				setItemColor(viewHolder.getVoteItemA(), resources, R.color.voteGetAfterTextColorMost);
				setItemColor(viewHolder.getVotePercentageA(), resources, R.color.voteGetAfterTextColorMost);

				break;
			}
			case 2: {
				// Only the bars for existing options are made visible.
				viewHolder.getVoteVotedA().setVisibility(View.VISIBLE);
				viewHolder.getVoteVotedB().setVisibility(View.VISIBLE);

				VoteOption optionA = msg.getVotes().get(0);
				VoteOption optionB = msg.getVotes().get(1);

				// Each bar gets its own weight, so with A at 70 and B at 30 the weights are 70 and
				// 30.
				LayoutParams layoutParamsA = new LayoutParams(0,
						LayoutParams.WRAP_CONTENT, optionA.getPercentage());
				viewHolder.getVoteVotedA().setLayoutParams(layoutParamsA);

				LayoutParams layoutParamsB = new LayoutParams(0,
						LayoutParams.WRAP_CONTENT, optionB.getPercentage());
				viewHolder.getVoteVotedB().setLayoutParams(layoutParamsB);

				// A wins ties because of >=; at 50 and 50, A is highlighted.
				if (optionA.getPercentage() >= optionB.getPercentage()) {
					setItemColor(viewHolder.getVoteVotedA(), resources, R.color.voteGetAfterItemBackColorMost);
					setItemColor(viewHolder.getVoteItemA(), resources, R.color.voteGetAfterTextColorMost);
					setItemColor(viewHolder.getVotePercentageA(), resources, R.color.voteGetAfterTextColorMost);
				} else {
					setItemColor(viewHolder.getVoteVotedB(), resources, R.color.voteGetAfterItemBackColorMost);
					setItemColor(viewHolder.getVoteItemB(), resources, R.color.voteGetAfterTextColorMost);
					setItemColor(viewHolder.getVotePercentageB(), resources, R.color.voteGetAfterTextColorMost);
				}

				break;
			}
			case 3: {
				viewHolder.getVoteVotedA().setVisibility(View.VISIBLE);
				viewHolder.getVoteVotedB().setVisibility(View.VISIBLE);
				viewHolder.getVoteVotedC().setVisibility(View.VISIBLE);

				VoteOption optionA = msg.getVotes().get(0);
				VoteOption optionB = msg.getVotes().get(1);
				VoteOption optionC = msg.getVotes().get(2);

				LayoutParams layoutParamsA = new LayoutParams(0,
						LayoutParams.WRAP_CONTENT, optionA.getPercentage());
				viewHolder.getVoteVotedA().setLayoutParams(layoutParamsA);

				LayoutParams layoutParamsB = new LayoutParams(0,
						LayoutParams.WRAP_CONTENT, optionB.getPercentage());
				viewHolder.getVoteVotedB().setLayoutParams(layoutParamsB);

				LayoutParams layoutParamsC = new LayoutParams(0,
						LayoutParams.WRAP_CONTENT, optionC.getPercentage());
				viewHolder.getVoteVotedC().setLayoutParams(layoutParamsC);

				// Each test uses >= against the other options, so ties go to the earliest option:
				// at A 40, B 40, C 20, A is highlighted.
				if (optionA.getPercentage() >= optionB.getPercentage()
						&& optionA.getPercentage() >= optionC.getPercentage()) {
					setItemColor(viewHolder.getVoteVotedA(), resources, R.color.voteGetAfterItemBackColorMost);
					setItemColor(viewHolder.getVoteItemA(), resources, R.color.voteGetAfterTextColorMost);
					setItemColor(viewHolder.getVotePercentageA(), resources, R.color.voteGetAfterTextColorMost);
				} else if (optionB.getPercentage() >= optionA.getPercentage()
						&& optionB.getPercentage() >= optionC.getPercentage()) {
					setItemColor(viewHolder.getVoteVotedB(), resources, R.color.voteGetAfterItemBackColorMost);
					setItemColor(viewHolder.getVoteItemB(), resources, R.color.voteGetAfterTextColorMost);
					setItemColor(viewHolder.getVotePercentageB(), resources, R.color.voteGetAfterTextColorMost);
				} else {
					// C is reached only when neither A nor B is at least every other option, so C
					// holds the strict maximum; at A 20, B 30, C 50, this branch runs.
					setItemColor(viewHolder.getVoteVotedC(), resources, R.color.voteGetAfterItemBackColorMost);
					setItemColor(viewHolder.getVoteItemC(), resources, R.color.voteGetAfterTextColorMost);
					setItemColor(viewHolder.getVotePercentageC(), resources, R.color.voteGetAfterTextColorMost);
				}

				break;
			}
			case 4: {
				viewHolder.getVoteVotedA().setVisibility(View.VISIBLE);
				viewHolder.getVoteVotedB().setVisibility(View.VISIBLE);
				viewHolder.getVoteVotedC().setVisibility(View.VISIBLE);
				viewHolder.getVoteVotedD().setVisibility(View.VISIBLE);

				VoteOption optionA = msg.getVotes().get(0);
				VoteOption optionB = msg.getVotes().get(1);
				VoteOption optionC = msg.getVotes().get(2);
				VoteOption optionD = msg.getVotes().get(3);

				LayoutParams layoutParamsA = new LayoutParams(0,
						LayoutParams.WRAP_CONTENT, optionA.getPercentage());
				viewHolder.getVoteVotedA().setLayoutParams(layoutParamsA);

				LayoutParams layoutParamsB = new LayoutParams(0,
						LayoutParams.WRAP_CONTENT, optionB.getPercentage());
				viewHolder.getVoteVotedB().setLayoutParams(layoutParamsB);

				LayoutParams layoutParamsC = new LayoutParams(0,
						LayoutParams.WRAP_CONTENT, optionC.getPercentage());
				viewHolder.getVoteVotedC().setLayoutParams(layoutParamsC);

				LayoutParams layoutParamsD = new LayoutParams(0,
						LayoutParams.WRAP_CONTENT, optionD.getPercentage());
				viewHolder.getVoteVotedD().setLayoutParams(layoutParamsD);

				// For example, at A 10, B 30, C 30, D 30, A fails the first test and B passes the
				// second, so B is highlighted even though C and D tie with it.
				if (optionA.getPercentage() >= optionB.getPercentage()
						&& optionA.getPercentage() >= optionC.getPercentage()
						&& optionA.getPercentage() >= optionD.getPercentage()) {
					setItemColor(viewHolder.getVoteVotedA(), resources, R.color.voteGetAfterItemBackColorMost);
					setItemColor(viewHolder.getVoteItemA(), resources, R.color.voteGetAfterTextColorMost);
					setItemColor(viewHolder.getVotePercentageA(), resources, R.color.voteGetAfterTextColorMost);
				} else if (optionB.getPercentage() >= optionA.getPercentage()
						&& optionB.getPercentage() >= optionC.getPercentage()
						&& optionB.getPercentage() >= optionD.getPercentage()) {
					setItemColor(viewHolder.getVoteVotedB(), resources, R.color.voteGetAfterItemBackColorMost);
					setItemColor(viewHolder.getVoteItemB(), resources, R.color.voteGetAfterTextColorMost);
					setItemColor(viewHolder.getVotePercentageB(), resources, R.color.voteGetAfterTextColorMost);
				} else if (optionC.getPercentage() >= optionA.getPercentage()
						&& optionC.getPercentage() >= optionB.getPercentage()
						&& optionC.getPercentage() >= optionD.getPercentage()) {
					setItemColor(viewHolder.getVoteVotedC(), resources, R.color.voteGetAfterItemBackColorMost);
					setItemColor(viewHolder.getVoteItemC(), resources, R.color.voteGetAfterTextColorMost);
					setItemColor(viewHolder.getVotePercentageC(), resources, R.color.voteGetAfterTextColorMost);
				} else {
					// D is highlighted only when it is strictly above each of A, B and C.
					setItemColor(viewHolder.getVoteVotedD(), resources, R.color.voteGetAfterItemBackColorMost);
					setItemColor(viewHolder.getVoteItemD(), resources, R.color.voteGetAfterTextColorMost);
					setItemColor(viewHolder.getVotePercentageD(), resources, R.color.voteGetAfterTextColorMost);
				}

				break;
			}
			}
		}
	}

	/**
	 * Resolves colorRes and applies it as the text color when the view is a TextView, and as the
	 * background color otherwise; for example, a plain View bar gets a colored background.
	 */
	private void setItemColor(View view, Resources resources, int colorRes) {
		if (view instanceof TextView) {
			((TextView) view).setTextColor(resources.getColor(colorRes));
		} else {
			view.setBackgroundColor(resources.getColor(colorRes));
		}
	}

	/**
	 * Entry point for binding one row. state selects whether the poll is shown, msg supplies
	 * isVoted() and the option list, and viewHolder supplies the views to update. State values
	 * other than STATE_HIDDEN and STATE_VOTING change nothing.
	 */
	public void bindVoteState(int state, Message2 msg,
			CategoryContentMsgHolder viewHolder) {
		switch (state) {
		case STATE_HIDDEN:
			// Hides the whole poll without touching any option view, so those views keep whatever
			// an earlier bind set until the next STATE_VOTING bind resets them.
			viewHolder.getMsgVoteArea().setVisibility(View.GONE);
			
			viewHolder.getMsgContentVote().setVisibility(View.GONE);
			viewHolder.getMsgContentVoteHolder().setVisibility(View.GONE);
			
			break;
		case STATE_VOTING:
			viewHolder.getMsgContentVote().setVisibility(View.VISIBLE);
			// INVISIBLE, unlike GONE, keeps the holder's space in the layout while hiding it.
			viewHolder.getMsgContentVoteHolder().setVisibility(View.INVISIBLE);
			
			viewHolder.getMsgVoteArea().setVisibility(View.VISIBLE);
			AppManager.log('d', "msg is voted", msg.isVoted()+"");
			if (msg.isVoted()) {
				// Voted: percentages are shown, and their texts are filled in per option count
				// below.
				viewHolder.getVotePercentageA().setVisibility(View.VISIBLE);
				viewHolder.getVotePercentageB().setVisibility(View.VISIBLE);
				viewHolder.getVotePercentageC().setVisibility(View.VISIBLE);
				viewHolder.getVotePercentageD().setVisibility(View.VISIBLE);
			} else {
				// Not voted: result bars are removed from the layout and cleared to transparent,
				// so no bar or highlight from a voted message shows on this recycled row.
				viewHolder.getVoteVotedA().setVisibility(View.GONE);
				viewHolder.getVoteVotedB().setVisibility(View.GONE);
				viewHolder.getVoteVotedC().setVisibility(View.GONE);
				viewHolder.getVoteVotedD().setVisibility(View.GONE);
				
				viewHolder.getVoteVotedA().setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
				viewHolder.getVoteVotedB().setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
				viewHolder.getVoteVotedC().setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
				viewHolder.getVoteVotedD().setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
				
				// INVISIBLE rather than GONE keeps the percentage views' space in the layout.
				viewHolder.getVotePercentageA().setVisibility(View.INVISIBLE);
				viewHolder.getVotePercentageB().setVisibility(View.INVISIBLE);
				viewHolder.getVotePercentageC().setVisibility(View.INVISIBLE);
				viewHolder.getVotePercentageD().setVisibility(View.INVISIBLE);
			}
			
			Resources resources = context.getResources();
			
			// Shows exactly as many option rows as there are options, with one fewer dividers
			// between them. Other counts, including zero, leave the rows, dividers and texts as an
			// earlier bind set them.
			switch (msg.getVotes().size()) {
			case 1: {
				// Options map to rows by list index: 0 to A, 1 to B, 2 to C, 3 to D.
				VoteOption voteItemA = msg.getVotes().get(0);

				// Rows B to D are GONE, so they take no space for a one-option poll.
				viewHolder.getMsgVoteAreaA().setVisibility(View.VISIBLE);
				viewHolder.getMsgVoteAreaB().setVisibility(View.GONE);
				viewHolder.getMsgVoteAreaC().setVisibility(View.GONE);
				viewHolder.getMsgVoteAreaD().setVisibility(View.GONE);

				// One option needs no divider.
				viewHolder.getVoteDivider1().setVisibility(View.GONE);
				viewHolder.getVoteDivider2().setVisibility(View.GONE);
				viewHolder.getVoteDivider3().setVisibility(View.GONE);

				viewHolder.getVoteItemA().setText(voteItemA.getContent());

				// Shows the percentage as Java string concatenation renders it, followed by a
				// percent sign.
				if (msg.isVoted()) {
					viewHolder.getVotePercentageA().setText(
							voteItemA.getPercentage() + "%");
				} else {
					// Unvoted labels get the before-vote text color; voted labels keep their color
					// for highlightWinner() to set.
					viewHolder.getVoteItemA().setTextColor(resources.getColor(R.color.voteGetBeforTextColor));
				}
				break;
			}
			case 2: {
				VoteOption voteItemA = msg.getVotes().get(0);
				VoteOption voteItemB = msg.getVotes().get(1);

				viewHolder.getMsgVoteAreaA().setVisibility(View.VISIBLE);
				viewHolder.getMsgVoteAreaB().setVisibility(View.VISIBLE);
				viewHolder.getMsgVoteAreaC().setVisibility(View.GONE);
				viewHolder.getMsgVoteAreaD().setVisibility(View.GONE);

				// Two options need one divider between them.
				viewHolder.getVoteDivider1().setVisibility(View.VISIBLE);
				viewHolder.getVoteDivider2().setVisibility(View.GONE);
				viewHolder.getVoteDivider3().setVisibility(View.GONE);

				viewHolder.getVoteItemA().setText(voteItemA.getContent());
				viewHolder.getVoteItemB().setText(voteItemB.getContent());

				if (msg.isVoted()) {
					viewHolder.getVotePercentageA().setText(
							voteItemA.getPercentage() + "%");
					viewHolder.getVotePercentageB().setText(
							voteItemB.getPercentage() + "%");
				} else {
					viewHolder.getVoteItemA().setTextColor(resources.getColor(R.color.voteGetBeforTextColor));
					viewHolder.getVoteItemB().setTextColor(resources.getColor(R.color.voteGetBeforTextColor));
				}
				break;
			}
			case 3: {
				VoteOption voteItemA = msg.getVotes().get(0);
				VoteOption voteItemB = msg.getVotes().get(1);
				VoteOption voteItemC = msg.getVotes().get(2);

				viewHolder.getMsgVoteAreaA().setVisibility(View.VISIBLE);
				viewHolder.getMsgVoteAreaB().setVisibility(View.VISIBLE);
				viewHolder.getMsgVoteAreaC().setVisibility(View.VISIBLE);
				viewHolder.getMsgVoteAreaD().setVisibility(View.GONE);

				// Three options use the first two dividers.
				viewHolder.getVoteDivider1().setVisibility(View.VISIBLE);
				viewHolder.getVoteDivider2().setVisibility(View.VISIBLE);
				viewHolder.getVoteDivider3().setVisibility(View.GONE);

				viewHolder.getVoteItemA().setText(voteItemA.getContent());
				viewHolder.getVoteItemB().setText(voteItemB.getContent());
				viewHolder.getVoteItemC().setText(voteItemC.getContent());

				if (msg.isVoted()) {
					viewHolder.getVotePercentageA().setText(
							voteItemA.getPercentage() + "%");
					viewHolder.getVotePercentageB().setText(
							voteItemB.getPercentage() + "%");
					viewHolder.getVotePercentageC().setText(
							voteItemC.getPercentage() + "%");
				} else {
					viewHolder.getVoteItemA().setTextColor(resources.getColor(R.color.voteGetBeforTextColor));
					viewHolder.getVoteItemB().setTextColor(resources.getColor(R.color.voteGetBeforTextColor));
					viewHolder.getVoteItemC().setTextColor(resources.getColor(R.color.voteGetBeforTextColor));
				}
				break;
			}
			case 4: {
				VoteOption voteItemA = msg.getVotes().get(0);
				VoteOption voteItemB = msg.getVotes().get(1);
				VoteOption voteItemC = msg.getVotes().get(2);
				VoteOption voteItemD = msg.getVotes().get(3);

				viewHolder.getMsgVoteAreaA().setVisibility(View.VISIBLE);
				viewHolder.getMsgVoteAreaB().setVisibility(View.VISIBLE);
				viewHolder.getMsgVoteAreaC().setVisibility(View.VISIBLE);
				viewHolder.getMsgVoteAreaD().setVisibility(View.VISIBLE);

				// Four options use all three dividers.
				viewHolder.getVoteDivider1().setVisibility(View.VISIBLE);
				viewHolder.getVoteDivider2().setVisibility(View.VISIBLE);
				viewHolder.getVoteDivider3().setVisibility(View.VISIBLE);

				viewHolder.getVoteItemA().setText(voteItemA.getContent());
				viewHolder.getVoteItemB().setText(voteItemB.getContent());
				viewHolder.getVoteItemC().setText(voteItemC.getContent());
				viewHolder.getVoteItemD().setText(voteItemD.getContent());
				
				if (msg.isVoted()) {
					viewHolder.getVotePercentageA().setText(
							voteItemA.getPercentage() + "%");
					viewHolder.getVotePercentageB().setText(
							voteItemB.getPercentage() + "%");
					viewHolder.getVotePercentageC().setText(
							voteItemC.getPercentage() + "%");
					viewHolder.getVotePercentageD().setText(
							voteItemD.getPercentage() + "%");
				} else {
					viewHolder.getVoteItemA().setTextColor(resources.getColor(R.color.voteGetBeforTextColor));
					viewHolder.getVoteItemB().setTextColor(resources.getColor(R.color.voteGetBeforTextColor));
					viewHolder.getVoteItemC().setTextColor(resources.getColor(R.color.voteGetBeforTextColor));
					viewHolder.getVoteItemD().setTextColor(resources.getColor(R.color.voteGetBeforTextColor));
				}
				break;
			}
			default:
				break;
			}
			
			// Runs after the texts are bound. In the voted state it overrides the dividers set
			// above and applies bar widths and the highlight; for unvoted messages it returns at
			// once.
			highlightWinner(msg, viewHolder);
			break;
		default:
			break;
		}

	}
}
