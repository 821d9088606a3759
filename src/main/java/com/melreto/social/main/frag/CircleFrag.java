package com.melreto.social.main.frag;

public class CircleFrag {
}
