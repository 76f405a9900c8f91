package com.zenvevia.amp.pbn.menu;

import com.zenvevia.amp.lib.menu.MenuActivity;

/** Menu with menutype "rotatingimage": lists the item's children like any menu. */
public class PbnRotatingImageMenuActivity extends MenuActivity {
}
