/*
 * Exercises the Boost tab's game folder under Robolectric. Games are seeded both in the package
 * manager, each with a solid-colour icon, and in the GameBoost database; then the app is started.
 * Taps drive the grid, the add-games screen, the per-game popup menu, the launcher shortcut
 * broadcasts and the games dialog that the shortcut opens. Started activities are not launched by
 * themselves: each test pops the next started intent from the application shadow and builds that
 * activity itself. Broadcasts are counted before an action, so only the new ones are checked.
 */
package com.cytario.phoneboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbevia.app.CreateGameInstructionLoadActivity;
import com.calbevia.app.HomeTabFragmentActivity;
import com.calbevia.app.adapters.GamesGalleryAdapter;
import com.calbevia.app.common.PREFS;
import com.calbevia.app.database.GameBoost;
import com.calbevia.app.testing.AppTestBase;
import com.calbevia.app.testing.Device;
import com.calbevia.app.utils.Utils;

import hb.com.calbevia.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The game folder of the Boost tab, its add-games screen, menu, shortcut and games dialog. */
public class GameFolderTest extends AppTestBase {

    /** Installs a launchable game with a bitmap icon of the given colour. */
    private static void installGame(String pkg, String label, boolean system, int colour) {
        // Each game is installed as launchable with 30 MB (30L << 20). The 48x48 bitmap is filled
        // with one colour, so later checks can tell icons apart by a single pixel.
        Device.installApp(pkg, label, system, true, 30L << 20);
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(colour);
        // The icon is registered on the package manager shadow under the package name.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setApplicationIcon(pkg, new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), icon));
    }

    private static void storeGame(String pkg, String label, Long size) {
        // Writes straight into the game database without the UI, as if the game had been added
        // earlier.
        new GameBoost(RuntimeEnvironment.getApplication()).insertGameBoostApplications(pkg, label, size);
    }

    /**
     * Returns package names in the order that getAllApps gives them; after the UI has run, the
     * tests expect a "default" entry at the end.
     */
    private static List<String> storedGames() {
        List<String> names = new ArrayList<>();
        for (ContentValues game : new GameBoost(RuntimeEnvironment.getApplication()).getAllApps()) {
            names.add(game.getAsString("package_name"));
        }
        return names;
    }

    /** Taps the Boost tab of the home screen; returns its game grid. */
    private static GridView openGameFolder(HomeTabFragmentActivity home) {
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tabIndicator)).getChildAt(0)).getChildAt(HomeTabFragmentActivity.BOOSTTAB).performClick();
        // Discards the next started intent, so that later nextStarted calls return only intents
        // the test itself triggers.
        Device.idle(500);
        nextStarted();
        return home.findViewById(R.id.idGameFrag).findViewById(R.id.gameList);
    }

    private static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        // Reads only the children that are laid out, so the list holds the visible tiles,
        // including the trailing add tile.
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.appTitle)).getText().toString());
        }
        return titles;
    }

    private static void tapTile(GridView grid, int position) {
        // Passes the position both as the view position and as the id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        Device.idle(500);
    }

    /**
     * Pops from the shadow's queue: each call removes the intent it returns, and the call returns
     * null once the queue is empty.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<Intent> broadcastsSince(int first) {
        List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The caller passes the size the list had before its action. For example, with 3 earlier
        // broadcasts and 2 new ones, indices 3 and 4 are returned.
        return all.subList(first, all.size());
    }

    private static void resume(android.app.Activity activity) {
        // Pausing and then resuming runs the activity's resume path again; the tests rely on this
        // to see the grid refreshed after another screen.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
        Device.idle(500);
    }

    /** Boost tab menu, "create folder", then the instruction screen's button: returns the broadcasts. */
    private static List<Intent> createShortcut(HomeTabFragmentActivity home) {
        return createShortcut(home, false);
    }

    /** As above; madeAgain turns the phone first, so the instruction screen is made again. */
    private static List<Intent> createShortcut(HomeTabFragmentActivity home, boolean madeAgain) {
        // The game fragment's top menu button opens a popup window, which is taken from the
        // shadow's latest popup.
        home.findViewById(R.id.idGameFrag).findViewById(R.id.topMenu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tvCreateFolder).performClick();
        // The instruction screen is not started by itself; it is built below from this captured
        // intent.
        Intent instruction = nextStarted();
        assertEquals(CreateGameInstructionLoadActivity.class.getName(), instruction.getComponent().getClassName());
        ActivityController<CreateGameInstructionLoadActivity> controller =
                Robolectric.buildActivity(CreateGameInstructionLoadActivity.class, instruction).setup();
        Device.idle();
        if (madeAgain) {
            // recreate destroys the activity and rebuilds it from its saved state, as on rotation.
            controller.recreate();
            Device.idle();
        }
        CreateGameInstructionLoadActivity screen = controller.get();
        // The broadcast count is taken before the button tap, so only the broadcasts that the tap
        // sends are returned.
        int first = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        screen.findViewById(R.id.btnCreateFolder).performClick();
        Device.idle();
        return broadcastsSince(first);
    }

    /**
     * Taps the add tile and builds the add-games screen from the captured intent.
     */
    private static AddGamesLoadActivity openAddGames(GridView grid) {
        // The add tile is taken as the last child that is laid out.
        tapTile(grid, grid.getChildCount() - 1);
        AddGamesLoadActivity addScreen = Robolectric.buildActivity(AddGamesLoadActivity.class, nextStarted()).setup().get();
        Device.idle(500);
        return addScreen;
    }

    private static void tapAdd(AddGamesLoadActivity addScreen, String label) {
        ListView list = addScreen.findViewById(R.id.lstView);
        // Each visible row whose name equals the label gets its add button tapped; a label that
        // matches no row taps nothing.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.equals(((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString())) {
                list.getChildAt(i).findViewById(R.id.btnAddToIgnoreList).performClick();
            }
        }
    }

    /**
     * Opens a game's menu, taps Uninstall and plays the phone's part by deleting the package from
     * the shadow package manager.
     */
    private static void uninstallFromMenu(GridView grid, int position) {
        grid.getChildAt(position).findViewById(R.id.appDetails).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lblUnistall).performClick();
        // The uninstall request carries a "package:" uri, so its scheme-specific part is the
        // package name.
        Intent uninstall = nextStarted();
        // The phone asks and removes the package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(uninstall.getData().getSchemeSpecificPart());
    }

    @Test
    public void gridShowsStoredGamesWithIconsAndATrailingAddTile() throws Exception {
        installGame("com.example.chess", "Chess", false, 0xffff0000);
        installGame("com.example.racer", "Racer", false, 0xff00ff00);
        storeGame("com.example.chess", "Chess", 30L << 20);
        storeGame("com.example.racer", "Racer", 30L << 20);

        GridView grid = openGameFolder(startApp());

        // Stored games come first, in stored order, followed by the add tile titled "Add
        // manually".
        assertEquals(List.of("Chess", "Racer", "Add manually"), titles(grid));
        ImageView chessIcon = grid.getChildAt(0).findViewById(R.id.appIcon);
        // Pixel (1,1) of the shown bitmap carries the colour the game was installed with, so the
        // icon came from the package manager.
        assertEquals(0xffff0000, ((BitmapDrawable) chessIcon.getDrawable()).getBitmap().getPixel(1, 1));
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.appDetails).getVisibility());
        // Game tiles show their details button, and the add tile hides it.
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.appDetails).getVisibility());
    }

    @Test
    public void tappingAGameReloadsRunningAppsAndLaunchesIt() throws Exception {
        installGame("com.example.chess", "Chess", false, 0xffff0000);
        Device.installApp("com.example.mail", "Mail", false, true, 12L << 20);
        storeGame("com.example.chess", "Chess", 30L << 20);
        HomeTabFragmentActivity home = startApp();
        GridView grid = openGameFolder(home);
        // Mail starts running only after the grid is open, so the tap must reload the running list
        // to count it.
        Device.runApp("com.example.mail", 50 * 1024);

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The progress bar shows right after the tap, before any idle. After 500 ms the running
        // list holds the one app, the game has been launched and the bar is gone.
        assertEquals(View.VISIBLE, home.findViewById(R.id.progressBar).getVisibility());
        Device.idle(500);

        assertEquals(1, Utils.RunningAppDataModel.getMemoryBoostList().size());
        Intent launch = nextStarted();
        assertEquals("com.example.chess", launch.getComponent().getPackageName());
        assertEquals(View.GONE, home.findViewById(R.id.progressBar).getVisibility());

        // Back on the tab its running apps reload; a game tapped meanwhile still starts.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabIndicator)).getChildAt(0);
        // Switches to the Clean tab and back; the grid is tapped right after, with no idle in
        // between.
        tabs.getChildAt(HomeTabFragmentActivity.CLEANTAB).performClick();
        Device.idle(500);
        tabs.getChildAt(HomeTabFragmentActivity.BOOSTTAB).performClick();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Device.idle(1000);
        assertEquals("com.example.chess", nextStarted().getComponent().getPackageName());
    }

    @Test
    public void addTileListsLaunchableAppsNotYetGamesAndAddsTheTappedOne() throws Exception {
        installGame("com.example.chess", "Chess", false, 0xffff0000);
        installGame("com.example.racer", "Racer", false, 0xff00ff00);
        // Sync is installed with the launchable flag false.
        Device.installApp("com.example.sync", "Sync", false, false, 1L << 20);
        storeGame("com.example.chess", "Chess", 30L << 20);
        HomeTabFragmentActivity home = startApp();
        GridView grid = openGameFolder(home);

        // With one stored game, the add tile is at position 1.
        tapTile(grid, 1);
        Intent add = nextStarted();
        assertEquals(AddGamesLoadActivity.class.getName(), add.getComponent().getClassName());
        AddGamesLoadActivity addScreen = Robolectric.buildActivity(AddGamesLoadActivity.class, add).setup().get();
        Device.idle(500);
        ListView list = addScreen.findViewById(R.id.lstView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        assertTrue(names.contains("Racer"));
        // Chess is already a game and Sync is not launchable, so neither is offered.
        assertFalse(names.contains("Chess") || names.contains("Sync"));
        tapAdd(addScreen, "Racer");
        // The tap stores the game at once.
        assertTrue(storedGames().contains("com.example.racer"));

        // Going back and resuming home must show the new game before the add tile.
        addScreen.onBackPressed();
        resume(home);
        assertEquals(List.of("Chess", "Racer", "Add manually"), titles(grid));
    }

    @Test
    public void gameMenuRemovesOrUninstallsAndASystemGameOnlyRemoves() throws Exception {
        installGame("com.example.chess", "Chess", false, 0xffff0000);
        // The third argument marks Solitaire as a system app.
        installGame("com.android.solitaire", "Solitaire", true, 0xff0000ff);
        storeGame("com.example.chess", "Chess", 30L << 20);
        storeGame("com.android.solitaire", "Solitaire", 8L << 20);
        HomeTabFragmentActivity home = startApp();
        GridView grid = openGameFolder(home);

        grid.getChildAt(0).findViewById(R.id.appDetails).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A user game's menu offers Uninstall, which starts ACTION_DELETE with a "package:" uri
        // for that game.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.lblUnistall).getVisibility());
        menu.findViewById(R.id.lblUnistall).performClick();
        Intent uninstall = nextStarted();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.chess", uninstall.getDataString());

        grid.getChildAt(1).findViewById(R.id.appDetails).performClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A system game's menu hides Uninstall and leaves Remove.
        assertEquals(View.GONE, menu.findViewById(R.id.lblUnistall).getVisibility());
        menu.findViewById(R.id.lblRemove).performClick();
        Device.idle();
        // Remove deletes the game from both the database and the grid; the "default" entry stays
        // after the remaining game.
        assertEquals(List.of("com.example.chess", "default"), storedGames());
        assertEquals(List.of("Chess", "Add manually"), titles(grid));
    }

    @Test
    public void aGalleryBuiltWithNoCallbackTakesADropDownTap() {
        // Two plain rows are enough; the adapter gets only the list and a context, with no
        // callback.
        List<ContentValues> games = new ArrayList<>();
        for (String name : new String[] {"Chess", "Add manually"}) {
            ContentValues game = new ContentValues();
            game.put("package_name", "com.example." + name);
            game.put("app_name", name);
            games.add(game);
        }
        View tile = new GamesGalleryAdapter(games, RuntimeEnvironment.getApplication()).getView(0, null, null);
        // Tapping the details button with no callback must not throw, and the tile still shows its
        // title.
        tile.findViewById(R.id.appDetails).performClick();
        assertEquals("Chess", ((TextView) tile.findViewById(R.id.appTitle)).getText().toString());
    }

    @Test
    public void createFolderBroadcastsAGamesShortcutToTheDialog() throws Exception {
        installGame("com.example.chess", "Chess", false, 0xffff0000);
        storeGame("com.example.chess", "Chess", 30L << 20);
        HomeTabFragmentActivity home = startApp();
        GridView grid = openGameFolder(home);

        List<Intent> sent = createShortcut(home);

        // The install broadcast is the last one sent.
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("Games", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertNotNull(install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The shortcut targets the games dialog activity.
        assertEquals(GameDialogActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void theInstructionScreenMadeAgainStillCreatesTheFolder() throws Exception {
        installGame("com.example.chess", "Chess", false, 0xffff0000);
        storeGame("com.example.chess", "Chess", 30L << 20);
        HomeTabFragmentActivity home = startApp();
        openGameFolder(home);

        // Turning the phone makes the instruction screen again, after the games were handed over.
        List<Intent> sent = createShortcut(home, true);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(sent.size() - 1).getAction());
        // The rebuilt screen still ends with the same confirmation toast.
        assertEquals("Game folder created!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortcutOpensTheGamesDialogWhichLaunchesGamesAndAddsMore() throws Exception {
        installGame("com.example.chess", "Chess", false, 0xffff0000);
        installGame("com.example.racer", "Racer", false, 0xff00ff00);
        storeGame("com.example.chess", "Chess", 30L << 20);
        HomeTabFragmentActivity home = startApp();
        openGameFolder(home);
        List<Intent> sent = createShortcut(home);
        // The dialog is built from the shortcut's own intent, as a launcher would start it.
        Intent target = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

        GameDialogActivity dialog = Robolectric.buildActivity(GameDialogActivity.class, target).setup().get();
        Device.idle();
        GridView games = dialog.findViewById(R.id.gameList);
        // The dialog shows the stored games followed by the add tile.
        assertEquals(List.of("Chess", "Add manually"), titles(games));
        tapTile(games, 0);
        assertEquals("com.example.chess", nextStarted().getComponent().getPackageName());
        assertEquals(View.GONE, dialog.findViewById(R.id.progressBar).getVisibility());

        tapTile(games, 1);
        Intent add = nextStarted();
        assertEquals(AddGamesLoadActivity.class.getName(), add.getComponent().getClassName());
        // An add screen opened from the dialog carries fromGameShortcut set to true.
        assertTrue(add.getBooleanExtra("fromGameShortcut", false));
        AddGamesLoadActivity addScreen = Robolectric.buildActivity(AddGamesLoadActivity.class, add).setup().get();
        Device.idle(500);
        tapAdd(addScreen, "Racer");
        // The new game is stored after Chess, with the "default" entry last.
        assertEquals(List.of("com.example.chess", "com.example.racer", "default"), storedGames());
    }

    @Test
    public void anUninstalledGameLeavesTheFolderAndCountsAsSavedStorageOnce() throws Exception {
        installGame("com.example.chess", "Chess", false, 0xffff0000);
        storeGame("com.example.chess", "Chess", 30L << 20);
        HomeTabFragmentActivity home = startApp();
        GridView grid = openGameFolder(home);
        PREFS prefs = new PREFS(home);
        // Baseline figure for the saved storage.
        long saved = prefs.getStorageSaved();
        // Installed after the start, its size is not known yet when it is added.
        installGame("com.example.racer", "Racer", false, 0xff00ff00);
        AddGamesLoadActivity addScreen = openAddGames(grid);
        tapAdd(addScreen, "Racer");
        addScreen.onBackPressed();
        resume(home);

        uninstallFromMenu(grid, 0);
        resume(home);
        assertEquals(List.of("Racer", "Add manually"), titles(grid));
        // Uninstalling Chess, which was stored with 30 MB, adds exactly 30L << 20 bytes. The extra
        // resume below must not add them again.
        assertEquals(saved + (30L << 20), prefs.getStorageSaved());
        resume(home);
        assertEquals(saved + (30L << 20), prefs.getStorageSaved());

        // Racer was added with no known size, so uninstalling it leaves the saved storage
        // unchanged.
        uninstallFromMenu(grid, 0);
        resume(home);
        assertEquals(List.of("Add manually"), titles(grid));
        assertEquals(saved + (30L << 20), prefs.getStorageSaved());
    }

    @Test
    public void shortcutIconTakesTheFirstFourGamesAndNoGamesRemovesTheShortcut() throws Exception {
        // Five games, so the fifth is left out of the four slots on the icon.
        int[] colours = {0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffff00, 0xffff00ff};
        for (int i = 0; i < colours.length; i++) {
            installGame("com.example.game" + i, "Game " + i, false, colours[i]);
            storeGame("com.example.game" + i, "Game " + i, 30L << 20);
        }
        HomeTabFragmentActivity home = startApp();
        GridView grid = openGameFolder(home);

        List<Intent> sent = createShortcut(home);
        // Creating the folder first broadcasts an uninstall of the shortcut and then the install
        // that carries the icon.
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", sent.get(0).getAction());
        Bitmap icon = sent.get(1).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        // The legacy bitmap shadow lists what was drawn on the folder box, and where.
        String drawn = shadowOf(icon).getDescription();
        // Expected top-left corners of the four icons on the folder box: a 2x2 grid whose columns
        // and rows lie 76 px apart (101 - 25).
        String[] at = {"(25,25)", "(101,25)", "(25,101)", "(101,101)"};
        for (int i = 0; i < 4; i++) {
            assertTrue(drawn.contains(String.format("erased with 0x%08x at %s", colours[i], at[i])));
        }
        // Game 4's colour must appear nowhere in the drawing.
        assertFalse(drawn.contains(String.format("0x%08x", colours[4])));
        assertEquals("Game folder created!", ShadowToast.getTextOfLatestToast());

        // Removing the first tile five times empties the folder.
        for (int i = 0; i < colours.length; i++) {
            grid.getChildAt(0).findViewById(R.id.appDetails).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lblRemove).performClick();
        }
        sent = createShortcut(home);
        // With no games, only the uninstall broadcast is sent, and a toast asks for games to be
        // added first.
        assertEquals(1, sent.size());
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", sent.get(0).getAction());
        assertEquals("Games", sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals("Please add games to folder first!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDialogLaunchesNoGameThatIsNoLongerInstalled() throws Exception {
        installGame("com.example.chess", "Chess", false, 0xffff0000);
        storeGame("com.example.chess", "Chess", 30L << 20);
        HomeTabFragmentActivity home = startApp();
        openGameFolder(home);
        List<Intent> sent = createShortcut(home);
        // The game is removed from the package manager after the shortcut exists but before the
        // dialog opens.
        shadowOf(home.getPackageManager()).deletePackage("com.example.chess");

        GameDialogActivity dialog = Robolectric.buildActivity(GameDialogActivity.class,
                sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).setup().get();
        GridView games = dialog.findViewById(R.id.gameList);
        Device.idle();
        tapTile(games, 0);
        // Nothing is started for the missing game, and the progress bar is hidden again.
        assertNull(nextStarted());
        assertEquals(View.GONE, dialog.findViewById(R.id.progressBar).getVisibility());
    }
}
