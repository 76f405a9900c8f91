package com.zenvevia.amp.pbn.fw;

import com.zenvevia.amp.lib.web.UrlActivity;

/** Custom content "huntingcalculator": shows the item's "Content" titled "Hunting Times". */
public class HuntingTimesActivity extends UrlActivity {
}
