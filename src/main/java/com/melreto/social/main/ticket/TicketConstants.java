package com.melreto.social.main.ticket;

import com.melreto.social.base.Constant;

/**
 * Addresses of the ticket H5 pages. Each ends in its id parameter, so callers append the
 * performance id (and further parameters with "&").
 */
public class TicketConstants {

    /**
     * The performance page that is shared and copied.
     */
    public static final String PERFORM_DETAIL_SHARE_URL = Constant.BASE_H5_HOST + "h5/perform_detail?id=";

    /**
     * Questions and answers about a performance.
     */
    public static final String PERFORM_QUESTION_URL = Constant.BASE_H5_HOST + "h5/perform_question?id=";

    /**
     * The map of a performance's venue.
     */
    public static final String PERFORM_LOCATION_MAP_URL = Constant.BASE_H5_HOST + "h5/perform_location_map?id=";
}
