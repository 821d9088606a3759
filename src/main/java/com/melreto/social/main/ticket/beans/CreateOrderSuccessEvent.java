/*
 * Declares an empty class whose type alone carries meaning, with no state.
 */
package com.melreto.social.main.ticket.beans;

public class CreateOrderSuccessEvent {
}
