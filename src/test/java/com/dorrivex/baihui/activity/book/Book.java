package com.dorrivex.baihui.activity.book;

import static com.dorrivex.baihui.Tests.openStarted;
import static com.dorrivex.baihui.Tests.restaurants;
import static com.dorrivex.baihui.Tests.startMain;
import static com.dorrivex.baihui.Tests.text;
import static com.dorrivex.baihui.Tests.until;

import android.app.Activity;
import android.widget.ListView;

import com.dorrivex.baihui.R;
import com.dorrivex.baihui.activity.MainActivity;

/**
 * What the booking tests share: the 订座 tab, a restaurant's page.
 */
final class Book {

	/**
	 * Starts the program, taps 订座 and waits for the bookable restaurants.
	 */
	static ListView openTab(int count) {
		MainActivity main = startMain();
		main.findViewById(R.id.rb_book).performClick();
		// Waits until the 订座 list has that many restaurants.
		return restaurants(main, count);
	}

	/** Opens the restaurant of the tab's row (1 = the first of three) and waits for its details. */
	static BookDetailsActivity openStore(int row) {
		// The tab lists three restaurants; row 0 is the header, so rows 1 to 3 are the
		// restaurants.
		ListView list = openTab(3);
		// The position and id passed are both the row.
		list.performItemClick(null, row, row);
		BookDetailsActivity details = openStarted((Activity) list.getContext());
		// The address is filled in once the details reply has arrived.
		until(() -> !text(details, R.id.tv_address).isEmpty());
		return details;
	}
}
