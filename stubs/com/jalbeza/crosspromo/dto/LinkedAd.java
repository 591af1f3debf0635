package com.jalbeza.crosspromo.dto;

/** Stand-in for the cross-promotion library's promoted-app record (the code only passes it on). */
public class LinkedAd {
}
