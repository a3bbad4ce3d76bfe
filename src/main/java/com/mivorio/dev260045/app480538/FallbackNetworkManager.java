/*
 * Keeps one static slot per fallback banner network, plus a shared index that decides which
 * network to show next in a banner container. The lifecycle methods forward activity creation,
 * resume and pause to each non-null slot, in the same fixed order every time. showNextFallback
 * advances the index by one and scans upward to maxFallbackIndex for a network to use. A chosen
 * network gets this manager as its callback, is marked visible, and has its layout inflated into
 * the container and bound. All of this state is static, so every instance and every activity
 * shares it.
 */
package com.mivorio.dev260045.app480538;

import android.app.Activity;
import android.view.View;

public final class FallbackNetworkManager implements
		SlidingBannerHost {
	/**
	 * Each network slot is static and starts null. Within this class only leadBoltNetwork is ever
	 * assigned, created on first use in showNextFallback.
	 */
	private static FirstFallbackBanner fallbackNetwork1;
	private static SecondFallbackBanner fallbackNetwork2;
	private static NullAdBannerA fallbackNetwork3;
	private static NullAdBannerB fallbackNetwork4;
	private static FifthFallbackBanner fallbackNetwork5;
	private static SixthFallbackBanner fallbackNetwork6;
	private static LeadBoltBanner leadBoltNetwork;
	private static EighthFallbackBanner fallbackNetwork8;
	private static NinthFallbackBanner fallbackNetwork9;
	private static TenthFallbackBanner fallbackNetwork10;
	private static NoOpAdNetwork fallbackNetwork11;
	private static TwelfthFallbackBanner fallbackNetwork12;
	private static ThirteenthFallbackBanner fallbackNetwork13;
	private static FourteenthFallbackBanner fallbackNetwork14;
	private static FifteenthFallbackBanner fallbackNetwork15;
	/**
	 * Shared scan position, starting at 0. Each showNextFallback call that has a container moves
	 * it forward one step, and resetFallbackIndex sets it back to 0.
	 */
	private static int currentFallbackIndex;
	/**
	 * Compile-time constant that supplies the lower operand of maxFallbackIndex and gates the
	 * choice of network in showNextFallback.
	 */
	private static final boolean isFallbackEnabled = false;
	private static final boolean isDebugMode = false;

	// Index slots of the fallback networks.
	private static int fallbackSlot1 = -1;
	private static int fallbackSlot2 = -1;
	private static int fallbackSlot3 = -1;
	private static int fallbackSlot4 = -1;
	private static int fallbackSlot5 = -1;
	private static int fallbackSlot6 = -1;
	private static int fallbackSlot7 = 0;
	private static int fallbackSlot8 = -1;
	private static int fallbackSlot9 = -1;
	private static int fallbackSlot10 = -1;
	private static int fallbackSlot11 = -1;
	private static int fallbackSlot12 = -1;
	private static int fallbackSlot13 = -1;
	private static int fallbackSlot14 = -1;
	private static int fallbackSlot15 = -1;
	private static int fallbackSlot16 = -1;
	private static int fallbackSlot17 = -1;
	private static int fallbackSlot18 = -1;
	private static int fallbackSlot19 = -1;
	private static int fallbackSlot20 = -1;
	private static int fallbackSlot21 = -1;
	private static int fallbackSlot22 = -1;
	private static int fallbackSlot23 = -1;
	private static int fallbackSlot24 = -1;
	private static int fallbackSlot25 = -1;
	private static int fallbackSlot26 = -1;
	private static int fallbackSlot27 = -1;
	private static int fallbackSlot28 = -1;
	private static int fallbackSlot29 = -1;
	private static int fallbackSlot30 = -1;
	private static int fallbackSlot31 = -1;

	private static boolean hasFallbackFailed = false;

	/**
	 * Upper bound of the scan. Math.max(0, 9) gives 9 here, and Math.max(1, 9) would also give 9,
	 * so the bound is 9 either way.
	 */
	private static final int maxFallbackIndex = Math.max(
			isFallbackEnabled ? 1 : 0, 9);

	/**
	 * Forwards activity creation to each non-null slot in declaration order, from fallbackNetwork1
	 * through fallbackNetwork15 with leadBoltNetwork in seventh place; empty slots are skipped.
	 */
	static void onActivityCreated(Activity activity) {
		if (fallbackNetwork1 != null) {
			fallbackNetwork1.onActivityCreated(activity);
		}
		if (fallbackNetwork2 != null) {
			fallbackNetwork2.onActivityCreated(activity);
		}
		if (fallbackNetwork3 != null) {
			fallbackNetwork3.onActivityCreated(activity);
		}
		if (fallbackNetwork4 != null) {
			fallbackNetwork4.onActivityCreated(activity);
		}
		if (fallbackNetwork5 != null) {
			fallbackNetwork5.onActivityCreated(activity);
		}
		if (fallbackNetwork6 != null) {
			fallbackNetwork6.onActivityCreated(activity);
		}
		if (leadBoltNetwork != null) {
			leadBoltNetwork.onActivityCreated(activity);
		}
		if (fallbackNetwork8 != null) {
			fallbackNetwork8.onActivityCreated(activity);
		}
		if (fallbackNetwork9 != null) {
			fallbackNetwork9.onActivityCreated(activity);
		}
		if (fallbackNetwork10 != null) {
			fallbackNetwork10.onActivityCreated(activity);
		}
		if (fallbackNetwork11 != null) {
			fallbackNetwork11.onActivityCreated(activity);
		}
		if (fallbackNetwork12 != null) {
			fallbackNetwork12.onActivityCreated(activity);
		}
		if (fallbackNetwork13 != null) {
			fallbackNetwork13.onActivityCreated(activity);
		}
		if (fallbackNetwork14 != null) {
			fallbackNetwork14.onActivityCreated(activity);
		}
		if (fallbackNetwork15 != null) {
			fallbackNetwork15.onActivityCreated(activity);
		}
	}

	static void readNetworkRefs() {
		if (fallbackNetwork1 != null) {
			FirstFallbackBanner banner = fallbackNetwork1;
		}
		if (fallbackNetwork2 != null) {
			SecondFallbackBanner banner = fallbackNetwork2;
		}
		if (fallbackNetwork3 != null) {
			NullAdBannerA banner = fallbackNetwork3;
		}
		if (fallbackNetwork4 != null) {
			NullAdBannerB banner = fallbackNetwork4;
		}
		if (fallbackNetwork5 != null) {
			FifthFallbackBanner banner = fallbackNetwork5;
		}
		if (fallbackNetwork6 != null) {
			SixthFallbackBanner banner = fallbackNetwork6;
		}
		if (leadBoltNetwork != null) {
			LeadBoltBanner banner = leadBoltNetwork;
		}
		if (fallbackNetwork8 != null) {
			EighthFallbackBanner banner = fallbackNetwork8;
		}
		if (fallbackNetwork9 != null) {
			NinthFallbackBanner banner = fallbackNetwork9;
		}
		if (fallbackNetwork10 != null) {
			TenthFallbackBanner banner = fallbackNetwork10;
		}
		if (fallbackNetwork11 != null) {
			NoOpAdNetwork banner = fallbackNetwork11;
		}
		if (fallbackNetwork12 != null) {
			TwelfthFallbackBanner banner = fallbackNetwork12;
		}
		if (fallbackNetwork13 != null) {
			ThirteenthFallbackBanner banner = fallbackNetwork13;
		}
		if (fallbackNetwork14 != null) {
			FourteenthFallbackBanner banner = fallbackNetwork14;
		}
		if (fallbackNetwork15 != null) {
			FifteenthFallbackBanner banner = fallbackNetwork15;
		}
	}

	/**
	 * Forwards resume in the same slot order as creation and pause.
	 */
	static void onActivityResumed(Activity activity) {
		if (fallbackNetwork1 != null) {
			fallbackNetwork1.onActivityResumed(activity);
		}
		if (fallbackNetwork2 != null) {
			fallbackNetwork2.onActivityResumed(activity);
		}
		if (fallbackNetwork3 != null) {
			fallbackNetwork3.onActivityResumed(activity);
		}
		if (fallbackNetwork4 != null) {
			fallbackNetwork4.onActivityResumed(activity);
		}
		if (fallbackNetwork5 != null) {
			fallbackNetwork5.onActivityResumed(activity);
		}
		if (fallbackNetwork6 != null) {
			fallbackNetwork6.onActivityResumed(activity);
		}
		if (leadBoltNetwork != null) {
			leadBoltNetwork.onActivityResumed(activity);
		}
		if (fallbackNetwork8 != null) {
			fallbackNetwork8.onActivityResumed(activity);
		}
		if (fallbackNetwork9 != null) {
			fallbackNetwork9.onActivityResumed(activity);
		}
		if (fallbackNetwork10 != null) {
			fallbackNetwork10.onActivityResumed(activity);
		}
		if (fallbackNetwork11 != null) {
			fallbackNetwork11.onActivityResumed(activity);
		}
		if (fallbackNetwork12 != null) {
			fallbackNetwork12.onActivityResumed(activity);
		}
		if (fallbackNetwork13 != null) {
			fallbackNetwork13.onActivityResumed(activity);
		}
		if (fallbackNetwork14 != null) {
			fallbackNetwork14.onActivityResumed(activity);
		}
		if (fallbackNetwork15 != null) {
			fallbackNetwork15.onActivityResumed(activity);
		}
	}

	static void readNetworkRefsAgain() {
		if (fallbackNetwork1 != null) {
			FirstFallbackBanner banner = fallbackNetwork1;
		}
		if (fallbackNetwork2 != null) {
			SecondFallbackBanner banner = fallbackNetwork2;
		}
		if (fallbackNetwork3 != null) {
			NullAdBannerA banner = fallbackNetwork3;
		}
		if (fallbackNetwork4 != null) {
			NullAdBannerB banner = fallbackNetwork4;
		}
		if (fallbackNetwork5 != null) {
			FifthFallbackBanner banner = fallbackNetwork5;
		}
		if (fallbackNetwork6 != null) {
			SixthFallbackBanner banner = fallbackNetwork6;
		}
		if (leadBoltNetwork != null) {
			LeadBoltBanner banner = leadBoltNetwork;
		}
		if (fallbackNetwork8 != null) {
			EighthFallbackBanner banner = fallbackNetwork8;
		}
		if (fallbackNetwork9 != null) {
			NinthFallbackBanner banner = fallbackNetwork9;
		}
		if (fallbackNetwork10 != null) {
			TenthFallbackBanner banner = fallbackNetwork10;
		}
		if (fallbackNetwork11 != null) {
			NoOpAdNetwork banner = fallbackNetwork11;
		}
		if (fallbackNetwork12 != null) {
			TwelfthFallbackBanner banner = fallbackNetwork12;
		}
		if (fallbackNetwork13 != null) {
			ThirteenthFallbackBanner banner = fallbackNetwork13;
		}
		if (fallbackNetwork14 != null) {
			FourteenthFallbackBanner banner = fallbackNetwork14;
		}
		if (fallbackNetwork15 != null) {
			FifteenthFallbackBanner banner = fallbackNetwork15;
		}
	}

	/**
	 * Forwards pause to each non-null slot in that same order.
	 */
	static void onActivityPaused(Activity activity) {
		if (fallbackNetwork1 != null) {
			fallbackNetwork1.onActivityPaused(activity);
		}
		if (fallbackNetwork2 != null) {
			fallbackNetwork2.onActivityPaused(activity);
		}
		if (fallbackNetwork3 != null) {
			fallbackNetwork3.onActivityPaused(activity);
		}
		if (fallbackNetwork4 != null) {
			fallbackNetwork4.onActivityPaused(activity);
		}
		if (fallbackNetwork5 != null) {
			fallbackNetwork5.onActivityPaused(activity);
		}
		if (fallbackNetwork6 != null) {
			fallbackNetwork6.onActivityPaused(activity);
		}
		if (leadBoltNetwork != null) {
			leadBoltNetwork.onActivityPaused(activity);
		}
		if (fallbackNetwork8 != null) {
			fallbackNetwork8.onActivityPaused(activity);
		}
		if (fallbackNetwork9 != null) {
			fallbackNetwork9.onActivityPaused(activity);
		}
		if (fallbackNetwork10 != null) {
			fallbackNetwork10.onActivityPaused(activity);
		}
		if (fallbackNetwork11 != null) {
			fallbackNetwork11.onActivityPaused(activity);
		}
		if (fallbackNetwork12 != null) {
			fallbackNetwork12.onActivityPaused(activity);
		}
		if (fallbackNetwork13 != null) {
			fallbackNetwork13.onActivityPaused(activity);
		}
		if (fallbackNetwork14 != null) {
			fallbackNetwork14.onActivityPaused(activity);
		}
		if (fallbackNetwork15 != null) {
			fallbackNetwork15.onActivityPaused(activity);
		}
	}

	static void onAppExit() {
	}

	/**
	 * Sets the shared index to 0, so the next showNextFallback scan starts at 1. Because the field
	 * is static, this resets the position for every instance.
	 */
	@Override
	public final void resetFallbackIndex() {
		String str = new StringBuilder()
				.append("resetting mCurrentFallbackIndex from ").append(currentFallbackIndex).append(" to ").append(0).toString();
		currentFallbackIndex = 0;
	}

	@Override
	public final void showNextFallback(Activity activity,
			View bannerContainer) {
		// A null container leaves everything unchanged, including the index.
		if (bannerContainer != null) {
			SlidingBanner fallbackNetwork = null;
			String str = new StringBuilder().append("getNextFallbackNetwork - mCurrentFallbackIndex is: ")
					.append(currentFallbackIndex).toString();
			String str2 = new StringBuilder()
					.append("getNextFallbackNetwork starting from: ").append(currentFallbackIndex + 1).toString();
			// The index is stored before the scan, so each call advances it by one whether or not
			// a network is found. Starting from 0, the first call scans from 1 and the second from
			// 2.
			int i = currentFallbackIndex + 1;
			int j = i;
			currentFallbackIndex = j;
			// Runs while j is at most maxFallbackIndex (9) and no network has been chosen. If the
			// index is already 9, j starts at 10 and the body never runs.
			while ((j <= maxFallbackIndex)
					&& (fallbackNetwork == null)) {
				// A network is picked only when isFallbackEnabled holds and j equals -1. The index
				// is then set to j, and the LeadBolt slot is created on first use and reused
				// afterwards.
				if ((isFallbackEnabled) && (j == -1)) {
					currentFallbackIndex = j;
					if (leadBoltNetwork == null) {
						FallbackNetworkManager.leadBoltNetwork = new LeadBoltBanner();
					}
					fallbackNetwork = FallbackNetworkManager.leadBoltNetwork;
					String str3 = new StringBuilder()
					.append("chose LeadBolt, index: ").append(j).toString();
				}
				j++;
			}
			// With no network chosen, the container is left as it was.
			if (fallbackNetwork != null) {
				// Callback and visibility are set before inflation, so both are in place when
				// bindView runs.
				fallbackNetwork.callback = this;
				fallbackNetwork.visible = true;
				// Inflates the network's layout id into the container through ViewHelper; bindView
				// is called only when a view comes back.
				View ad = ViewHelper.inflateInto(bannerContainer, fallbackNetwork.getLayoutId());
				if (ad != null) {
					fallbackNetwork.bindView(activity, ad);
				}
			}
		}
	}
}
