package com.melreto.social.main.tidalpat.record.weight;

public class CountDownTextView {
}
