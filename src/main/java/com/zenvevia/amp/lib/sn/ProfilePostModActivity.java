package com.zenvevia.amp.lib.sn;

import com.zenvevia.amp.lib.web.UrlActivity;

/** Profile screen opened from the map's social-network button: its "Name" and any "Content" it is handed. */
public class ProfilePostModActivity extends UrlActivity {
}
