package com.melreto.social.main.user;

import com.melreto.social.main.ticket.activity.AllPerformanceActivity;

/**
 * The performances on sale, opened from the user pages: the performance list of the ticket pages
 * under this name.
 */
public class PerformanceActivity extends AllPerformanceActivity {
}
