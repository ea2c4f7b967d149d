package com.wellaren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.Module;
import com.wellaren.forum.profile.ForumAccountFragment;
import com.wellaren.settings.SettingsFragment;
import com.free.cooking.recipes.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: a drawer with the app's modules and Settings, and the screen of the entry
 * picked, at first the first forum module's.
 */
public class MainActivity extends AppCompatActivity {

	private ApplicationContext appContext;
	private DrawerLayout drawerLayout;
	private ListView drawerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		appContext = (ApplicationContext) getApplicationContext();
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.drawer);
		drawerList.setOnItemClickListener((parent, view, position, id) -> {
			show(position);
			drawerLayout.closeDrawers();
		});
		refreshDrawer();
		if (savedInstanceState == null) {
			List<Module> modules = appContext.dataManager.getModules();
			for (int i = 0; i < modules.size(); i++) {
				if (modules.get(i).getType().equalsIgnoreCase("Forum")) {
					show(i);
					break;
				}
			}
		}
	}

	/** Rebuilds the drawer's entries: the modules, then Settings. */
	public void refreshDrawer() {
		List<String> entries = new ArrayList<String>();
		for (Module module : appContext.dataManager.getModules()) {
			entries.add(module.name);
		}
		entries.add(getString(R.string.settings));
		drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, entries));
	}

	/** Shows the screen of a drawer entry. Only forum modules have a screen here. */
	private void show(int position) {
		List<Module> modules = appContext.dataManager.getModules();
		Fragment fragment;
		if (position >= modules.size()) {
			fragment = new SettingsFragment();
		} else if (modules.get(position).getType().equalsIgnoreCase("Forum")) {
			fragment = new ForumAccountFragment();
			Bundle arguments = new Bundle();
			arguments.putLong("ARG_MODULE_ID", modules.get(position).id);
			fragment.setArguments(arguments);
		} else {
			return;
		}
		setTitle(drawerList.getAdapter().getItem(position).toString());
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The forum screen starts sign in (3) and sign up (7) here; it reloads on its own code 111.
		if (requestCode == 3 || requestCode == 7) {
			refreshDrawer();
			Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content);
			if (shown instanceof ForumAccountFragment) {
				shown.onActivityResult(111, resultCode, data);
			}
		}
	}
}
