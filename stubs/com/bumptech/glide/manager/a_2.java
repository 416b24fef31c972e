// Stand-in for a Glide internal (not Glide): a_2, only named as a return type; no member used.
package com.bumptech.glide.manager;

public class a_2 {
}
