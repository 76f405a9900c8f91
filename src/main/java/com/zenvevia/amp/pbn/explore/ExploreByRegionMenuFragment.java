/*
 * Shows a page whose web client is the injected parks-by-region client, which is initialised with
 * the host activity during creation before it replaces the page's client.
 */
package com.zenvevia.amp.pbn.explore;

import android.os.Bundle;

import com.zenvevia.amp.lib.web.PageFragment;
import com.zenvevia.amp.pbn.web.ParksByRegionWebViewClient;
import com.google.inject.Inject;

public class ExploreByRegionMenuFragment extends PageFragment
{
	@Inject
	ParksByRegionWebViewClient parksByRegionWebClient;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The client gets the activity first, so it is ready by the time the page starts using it.
		this.parksByRegionWebClient.init(this.getActivity());
		webClient = parksByRegionWebClient;
	}
}
