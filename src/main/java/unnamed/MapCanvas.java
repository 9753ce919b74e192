/*
 * Drives the application's main screen: a splash image until initialize runs, then either a
 * start-menu icon grid or a map view. The map view has a title bar, a zoom hint box, a GPS status
 * line, an optional popup and, on touch screens, a strip of on-screen buttons below the map. Key,
 * pointer and command events are routed by the ready and startMode flags: in start mode they move
 * or trigger the grid, otherwise they pan, drag or tap the map or fire shortcut commands. Search
 * responses arrive through notifyDownloaded, are parsed into the shared places array, have their
 * markers put on the map, and are then shown as a list or centred on the map. The constructor runs
 * first, then initialize; refresh performs the one-time map start when the map is first shown.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

import ro.pa.PaginiAurii;

public final class MapCanvas extends Canvas implements ViewListener,
  CommandListener {
  /**
   * Set by the constructor; the delayed network-check task and findPlaceAt reach the canvas
   * through this field.
   */
  public static MapCanvas instance;
  public MapView map;

  private WorkerThread worker;
  private Timer timer;
  public DownloadThread downloader;
  private GpsReceiver gps;
  /**
   * The same object is handed to the map as its controller, and refresh asks it for the first full
   * redraw.
   */
  private RefreshThread mapController;
  private KeyMapper keyMapper;
  private PopupMenu popup;
  private IconGrid startMenu;

  /**
   * Fixed at construction from hasPointerEvents; it decides scale, whether the button strip exists
   * and which touch images are loaded.
   */
  private final boolean touchEnabled;

  private int canvasWidth;
  /**
   * Height of the map area between the title bar and the button strip; recomputed by onSizeChanged
   * with the same formula as the constructor.
   */
  private int mapHeight;

  /**
   * Stays false until initialize finishes; until then paint shows only the splash and every key
   * and pointer handler returns at once.
   */
  private volatile boolean ready;
  /**
   * True while the start grid is shown instead of the map; updateCommands, paint and every input
   * handler branch on it.
   */
  private volatile boolean startMode;
  /**
   * Guards the one-time map start in refresh, so later refreshes only update commands and repaint.
   */
  private volatile boolean initialized;
  /**
   * Result of hitTest for the gesture in progress: a positive key code for a strip button, -1 for
   * the map, -2 for a place marker, -3 for an open popup, 0 for none. pointerReleased resets it to
   * 0.
   */
  private int pointerAction;
  private boolean dragging;
  private int pointerDownX;
  private int pointerDownY;

  private static final Place[] EMPTY_PLACES = new Place[0];
  /**
   * Replaced as a whole array by setPlaces and parseResults on the download thread, so readers
   * copy the reference once before looping.
   */
  public volatile Place[] places = EMPTY_PLACES;
  private Place selectedPlace;

  private boolean locationMarkerShown;

  private final Image touchLeftImage;
  private final Image touchRightImage;
  private final Image touchDownImage;
  private final Image touchUpImage;
  private final Image touchBackImage;
  /**
   * 2 on touch screens whose shorter side is at least 480 pixels, 1 on other touch screens, 0
   * without touch; the strip height 42 * scale and all button sizes use it, so scale 0 gives the
   * map the whole height below the title.
   */
  private final int scale;

  private final Image titleImage;
  private final Image titleEdgeImage;

  private final Image splashImage;

  public final Image placeImage;
  private final int placeWidth;
  private final int placeHeight;
  /**
   * Parallel to zoomTexts: row i lists the cells of keysImage drawn before each text of zoomTexts
   * row i, so both must keep the same row count and row lengths.
   */
  private static final int[][] keys = new int[][] { new int[] { 10, 11 } };
  private final String[][] zoomTexts = new String[][] { new String[] {
    Strings.get("pa.msg.zoomout"), Strings.get("pa.msg.zoomin") } };

  /**
   * Picks the row of keys and zoomTexts to draw; it is taken modulo the row count, and drawZoomBar
   * steps it past empty rows.
   */
  private int labelIndex = 0;

  private final Image keysImage;
  private final int keyWidth;
  private final int keyHeight;

  private final Font font;
  private final int fontHeight;
  /**
   * True during the 20 seconds after restartGpsTimer runs; paint draws the GPS status line only
   * while it is set.
   */
  public boolean gpsWarning;

  /**
   * Set by sizeChanged so the next paint applies the new size even when the stored width and
   * height already match.
   */
  private boolean sizeDirty;
  private int width;
  private int height;

  private final Image[] welcomeImages;

  private final int titleHeight;
  private final int titleWidth;
  /**
   * Width of the repeated title edge tile; drawTitle steps by it to fill the title bar before
   * drawing the centred title image.
   */
  private final int titleStepWidth;

  /**
   * Set only after a map-only search has jumped to its first result; while true the back command
   * returns to the results list instead of the start grid.
   */
  public boolean searchDone;

  /**
   * Builds images, layout sizes and the map, and starts the worker thread and the map's updates;
   * the downloader, start menu and GPS receiver are created later by initialize. If the map cannot
   * be created, the error is logged and the constructor returns before any of the later setup
   * runs, leaving keyMapper, mapController, timer and the map itself unset.
   */
  public MapCanvas() throws Exception {
    instance = this;
    startMode = true;
    initialized = false;

    // create the worker thread
    worker = new WorkerThread();
    // Started before the map is built because the map is given this worker directly below.
    worker.start();
    // The command objects must exist before updateCommands and commandAction compare against them.
    Commands.ensureCreated();

    width = getWidth();
    height = getHeight();

    Image title = Image.createImage("/img/title.png");
    // Screens at least 160 pixels wide get the larger title crop, narrower ones the smaller one;
    // the title height then feeds every layout value below.
    if (width >= 160) {
      titleImage = ImageUtil.crop(title, 128, 0, 0, 45);
      titleEdgeImage = ImageUtil.crop(title, 16, 8, 0, 45);
    } else {
      titleImage = ImageUtil.crop(title, 72, 0, 45, 16);
      titleEdgeImage = ImageUtil.crop(title, 16, 8, 45, 16);
    }
    titleHeight = titleImage.getHeight();
    titleWidth = titleImage.getWidth();
    titleStepWidth = titleEdgeImage.getWidth();

    splashImage = Image.createImage("/img/splash.png");

    placeImage = Image.createImage("/img/place.png");
    placeWidth = placeImage.getWidth();
    placeHeight = placeImage.getHeight();

    touchEnabled = hasPointerEvents();

    // create the UI
    int minSize = Math.min(width, height);
    boolean big = touchEnabled && minSize >= 480;
    // Example: a 480x800 touch screen has minSize 480, so big is true and scale is 2; a 240x320
    // touch screen gives scale 1; a non-touch screen gives 0.
    scale = big ? 2 : touchEnabled ? 1 : 0;

    canvasWidth = width;
    // The strip below the map is 42 * scale pixels high. Example: height 480, scale 1 and a
    // 45-pixel title give a map height of 480 - 42 - 45 = 393.
    mapHeight = height - (16 + 13 + 13) * scale - titleHeight;

    if (touchEnabled) {
      Image hotspots = Image.createImage(big ? "/img/touchbig.png"
        : "/img/touch.png");
      // Button sizes are multiples of scale and must match the positions used by drawControls and
      // hitTest.
      touchLeftImage = ImageUtil.crop(hotspots, 65 * scale, 0, 0, 30 * scale);
      touchRightImage = ImageUtil.crop(hotspots, 65 * scale, 1, 0, 30 * scale);
      touchUpImage = ImageUtil.crop(hotspots, 38 * scale, 4, 0, 30 * scale);
      touchDownImage = ImageUtil.crop(hotspots, 38 * scale, 5, 0, 30 * scale);
      touchBackImage = ImageUtil.crop(hotspots, 16 * scale, 15, 0, 42 * scale);
    } else {
      // Without touch these stay null; drawControls reads them only when touchEnabled is set.
      touchLeftImage = touchRightImage = touchUpImage = touchDownImage = touchBackImage = null;
    }

    Image welcome = Image.createImage(minSize >= 240 ? Strings.get("image.welcome.big")
      : Strings.get("image.welcome.small"));
    // Six frames, the same count as the start menu entries built by menuItems; both are handed to
    // the IconGrid in initialize.
    welcomeImages = new Image[6];
    for (int i = 0; i < 6; i++) {
      welcomeImages[i] = ImageUtil.getFrame(welcome, 6, i);
    }

    keysImage = Image.createImage("/img/keys.png");
    // keys.png is a strip of 12 equal cells; drawZoomBar picks a cell by shifting the image left
    // by index * keyWidth under a one-cell clip.
    keyWidth = keysImage.getWidth() / 12;
    keyHeight = keysImage.getHeight();

    font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    fontHeight = font.getHeight();

    // hide softkeys
    if (!Settings.hasDeviceInfo) {
      // Full-screen mode hides the soft-key labels; showPlace and the view-map and back commands
      // switch it back and forth on touch screens when the matching setting is on.
      setFullScreenMode(true);
    }

    try {
      // The viewport is sized to the map area only, and setPadding below reserves the title height
      // at the top.
      map = new MapView("YOUR_API_KEY", "YOUR_APP_ID",
          "YOUR_APP_ID", canvasWidth, mapHeight, new Coordinate(
          Settings.centerLon, Settings.centerLat), Settings.zoomLevel);
    } catch (Exception e) {
      AppLog.fatal(e, true, "Error initializing map");
      return;
    }

    // request template with the device headers
    HttpRequest templateRequest = new HttpRequest(Settings.connectionParams);
    // The request is used as a template, so these fixed headers go with the map's network
    // requests.
    templateRequest
      .setHeader(
        "User-Agent",
        "Nokia6600/1.0 (4.09.1) SymbianOS/7.0s Series60/2.0 Profile/MIDP-2.0 Configuration/CLDC-1.0");
    templateRequest.setHeader("Profile",
      "nds.nokia.com/uaprof/N6600r100.xml");
    templateRequest.setHeader("X-WAP-Profile",
      "nds.nokia.com/uaprof/N6600r100.xml");
    map.setRequestHeaders(templateRequest);
    map.setStyle(MapStyle.defaultStyle);
    map.setPadding(0, titleHeight);
    // Two stores: a 384 KiB in-memory LRU cache (393216 bytes) and a persistent store named
    // ML_NETWORK_CACHE given 128 KiB and 16.
    ByteStore memoryCache = new LruByteCache(384 * 1024);
    ByteStore storeCache = new CacheStore("ML_NETWORK_CACHE", 128 * 1024, 16);
    map.placeSource = new PlaceSource(new ByteStore[] { memoryCache, storeCache });
    map.worker = worker;
    map.setResultListener(new ResultListener());
    map.setAnimated(true);
    map.start();
    map.startUpdates();

    // Assigned straight after start, after the zoom from Settings was passed to the constructor.
    map.zoomLevel = 10;

    keyMapper = new KeyMapper();
    map.keyMapper = keyMapper;

    mapController = new RefreshThread(this);
    map.controller = mapController;

    // startMode is still true here, so this removes every command and the canvas starts with none.
    updateCommands();
    setCommandListener(this);

    timer = new Timer();
    // After 2.5 seconds a NetworkChecker runs on its own thread. restartGpsTimer cancels this
    // Timer, which also drops the check if it has not run yet.
    timer.schedule(new TimerTask() {
      public final void run() {
        (new Thread(new NetworkChecker(instance))).start();
      }
    }, 2500);

    if (Settings.useConnection && Settings.platformHandler != null) {
      Settings.platformHandler.activate();
    }
  }

  private void refresh() {
    if (!initialized) {
      // The first refresh also opens the 20-second GPS warning window and resumes the map at its
      // current size before asking for a full redraw.
      restartGpsTimer();
      map.resume();
      map.setSize(canvasWidth, mapHeight);
      mapController.requestRefresh(true);
      initialized = true;
    }

    updateCommands();
    repaint();
  }

  /**
   * Second stage of startup after the constructor. The listener is set before the download thread
   * starts, so no download can finish without a receiver.
   */
  public final void initialize() {
    try {
      DownloadThread.listener = this;
      downloader = new DownloadThread();
      downloader.start();

      int menuWidth = width;
      int menuHeight = height - titleHeight;
      startMenu = new IconGrid(menuItems(), welcomeImages, menuWidth,
        menuHeight);
      startMode = true;
      gps = new GpsReceiver(false);
      // Set last, so paint and input keep the splash behaviour until the grid, downloader and GPS
      // receiver all exist. If anything throws, the trace is printed and ready stays false.
      ready = true;
      repaint();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The order must match runCommandIndex, which maps index 0 to business search through to 5 to
   * exit; resetSearch also reloads these labels.
   */
  private static String[] menuItems() {
    return new String[] { Strings.get("pa.start.searchb"),
      Strings.get("pa.start.searchp"), Strings.get("pa.start.viewmap"),
      Strings.get("pa.start.settings"), Strings.get("pa.start.about"),
      Strings.get("pa.start.exit") };
  }

  /**
   * Each command is removed before being re-added, so calling this repeatedly never shows one
   * twice. In start mode nothing is added, and the view-map and exit commands are always removed
   * from the canvas.
   */
  private void updateCommands() {
    // removeCommand is wrapped because the command may not be on the canvas; the exception is
    // ignored.
    try {
      removeCommand(Commands.instance.findMeCommand);
    } catch (Exception ignore) {}
    if (!startMode) {
      addCommand(Commands.instance.findMeCommand);
    }

    try {
      removeCommand(Commands.instance.searchBCommand);
    } catch (Exception ignore) {}
    if (!startMode) {
      addCommand(Commands.instance.searchBCommand);
    }

    try {
      removeCommand(Commands.instance.searchPCommand);
    } catch (Exception ignore) {}
    if (!startMode) {
      addCommand(Commands.instance.searchPCommand);
    }

    // In map mode exactly one GPS command is shown; in start mode both are removed.
    if (!startMode) {
      updateTrackingCommand(false);
    } else {
      try {
        removeCommand(Commands.instance.enableGpsCommand);
      } catch (Exception ignore) {}
      try {
        removeCommand(Commands.instance.disableGpsCommand);
      } catch (Exception ignore) {}
    }

    try {
      removeCommand(Commands.instance.viewMapCommand);
    } catch (Exception ignore) {}

    try {
      removeCommand(Commands.instance.settingsCommand);
    } catch (Exception ignore) {}
    if (!startMode) {
      addCommand(Commands.instance.settingsCommand);
    }

    try {
      removeCommand(Commands.instance.aboutCommand);
    } catch (Exception ignore) {}
    if (!startMode) {
      addCommand(Commands.instance.aboutCommand);
    }

    try {
      removeCommand(Commands.instance.backCommandAlt);
    } catch (Exception ignore) {}
    if (!startMode) {
      addCommand(Commands.instance.backCommandAlt);
    }

    try {
      removeCommand(Commands.instance.exitCommand);
    } catch (Exception ignore) {}
  }

  /**
   * Exactly one of the enable/disable commands is shown, chosen from Settings.gpsEnabled.
   * When refresh is set and tracking is on, the receiver is paused and the warning window
   * restarts.
   */
  private void updateTrackingCommand(boolean refresh) {
    try {
      removeCommand(Commands.instance.enableGpsCommand);
    } catch (Exception ignore) {}
    try {
      removeCommand(Commands.instance.disableGpsCommand);
    } catch (Exception ignore) {}
    addCommand(Settings.gpsEnabled ? Commands.instance.disableGpsCommand
      : Commands.instance.enableGpsCommand);
    if (Settings.gpsEnabled && refresh) {
      toggleGps();
    }
  }

  /**
   * Applies a new screen size: the map area keeps the same title and strip offsets as in the
   * constructor, and the start grid gets the full height minus the title.
   */
  private void onSizeChanged(int w, int h) {
    AppLog.debug("Size changed to " + w + "x" + h);

    // store new dimensions
    width = w;
    height = h;

    // reset internal state
    canvasWidth = w;
    mapHeight = h - (16 + 13 + 13) * scale - titleHeight;

    // update map size
    if (map != null && map.getViewport() != null) {
      // Skipped before the map has a viewport, for example when map creation failed.
      map.setSize(canvasWidth, mapHeight);
    }

    if (startMenu != null) {
      startMenu.setSize(w, h - titleHeight);
    }
  }

  /**
   * Applies pending size changes, then draws the splash, the start grid, or the map screen with
   * controls and overlays, in that order of checks. Any exception is logged and the frame is
   * dropped.
   */
  public final void paint(Graphics g) {
    try {
      int w = getWidth();
      int h = getHeight();

      // A pending sizeChanged is applied even when the numbers match; otherwise a silent change of
      // getWidth or getHeight is caught here.
      if (sizeDirty) {
        sizeDirty = false;
        onSizeChanged(w, h);
      } else if (w != width || h != height) {
        onSizeChanged(w, h);
      }

      if (!ready) {
        if (splashImage != null) {
          g.setColor(0xffffff);
          g.setClip(0, 0, getWidth(), getHeight());
          g.fillRect(0, 0, getWidth(), getHeight());
          g.drawImage(splashImage, (getWidth() - splashImage.getWidth()) / 2,
            (getHeight() - splashImage.getHeight()) / 2, Graphics.TOP
              | Graphics.LEFT);
        }
        return;
      }

      // The clip is narrowed to the title strip for drawTitle, and the grid is painted below the
      // title.
      if (startMode) {
        g.setClip(0, 0, canvasWidth, titleHeight);
        drawTitle(g);
        startMenu.paintGrid(g, 0, titleHeight);
        return;
      }

      // draw the map
      g.setClip(0, titleHeight, canvasWidth, mapHeight);
      // The map is drawn first under a map-area clip, so controls and overlays are painted on top
      // of it.
      map.drawMap(g);

      // The controls need the whole screen: title above the map and button strip below it.
      g.setClip(0, 0, canvasWidth, titleHeight + mapHeight + (16 + 13 + 13)
        * scale);
      drawControls(g);

      // Zoom bar, status line and popup are clipped to the map area.
      g.setClip(0, titleHeight, canvasWidth, mapHeight);
      g.setFont(font);

      drawZoomBar(g);

      // check the gps state
      try {
        // The thrown exceptions only branch into the warning path: GPS off, no current marker or a
        // marker without a coordinate all show a status, as does any exception from currentMarker.
        if (!Settings.gpsEnabled) {
          throw new Exception();
        }

        MapMarker current = gps.currentMarker();
        if (current == null || current.info == null) {
          throw new Exception();
        }
      } catch (Exception e) {
        // show gps warning, if any
        if (gpsWarning) {
          // Status is chosen in order: disabled, receiver state below zero, tracker source not
          // available, otherwise no fix.
          if (!Settings.gpsEnabled) {
            drawStatus(g, Strings.get("gps.status.disabled"));
          } else if (gps.state < 0) {
            drawStatus(g, Strings.get("gps.status.notconf"));
          } else if (gps.source instanceof GpsTracker
            && !((GpsTracker) gps.source).available) {
            drawStatus(g, Strings.get("gps.status.notavail"));
          } else {
            drawStatus(g, Strings.get("gps.status.nofix"));
          }
        }
      }
      // draw popup
      if (popup == null) {
        return;
      }
      // The popup is painted last so it covers the zoom bar and status line.
      popup.draw(g);
    } catch (Exception e) {
      AppLog.fatal(e, false, "Exception in paint");
    }
  }

  /**
   * Draws a box under the title holding one key icon and one text for each entry of the current
   * row, centred horizontally.
   */
  private void drawZoomBar(Graphics g) {
    int i = 0;
    // Skips rows with no texts; with the single two-text row, labelIndex % 1 is 0 and the loop
    // never runs.
    while (zoomTexts[(i = labelIndex % zoomTexts.length)].length == 0) {
      labelIndex++;
    }

    // Each entry takes keyWidth + 2 + text width + 10, except the last one has no trailing 10.
    // Example: keyWidth 16 and texts 40 and 30 pixels wide give (12 + 16) * 2 - 10 + 40 + 30 =
    // 116.
    int contentWidth = (12 + keyWidth) * keys[i].length - 10;
    for (int j = 0; j < keys[i].length; j++) {
      contentWidth += font.stringWidth(zoomTexts[i][j]);
    }

    int contentHeight = Math.max(keyHeight, fontHeight);

    // The shift binds looser than the minus, so this is (canvasWidth - contentWidth) / 2 - 2; with
    // width 240 and content 116 it gives 60.
    int contentX = (canvasWidth - contentWidth >> 1) - 2;
    int contentY = titleHeight + 5;
    drawBox(g, contentX, contentY - 1, contentWidth + 4, contentHeight + 4);

    int x = contentX + 2;
    int y = titleHeight + 5;
    for (int j = 0; j < keys[i].length; j++) {
      g.setClip(x, y + 1, keyWidth, keyHeight);
      // Drawing the strip shifted left by the cell index, under a one-cell clip, shows only cell
      // keys[i][j].
      g.drawImage(keysImage, x - keys[i][j] * keyWidth, y + 1, Graphics.TOP
        | Graphics.LEFT);

      // The clip is widened back to the box interior before the text is drawn.
      g.setClip(contentX + 1, contentY, contentWidth + 2, contentHeight + 2);
      x += keyWidth + 2;
      g.drawString(zoomTexts[i][j], x, y + 1, Graphics.TOP | Graphics.LEFT);

      x += font.stringWidth(zoomTexts[i][j]) + 10;
    }
    // Restores the whole-screen clip used for the controls, not the map clip set before the call.
    g.setClip(0, 0, canvasWidth, titleHeight + mapHeight + (16 + 13 + 13)
      * scale);
  }

  /**
   * Draws one line of text on the box colour, centred horizontally.
   */
  private void drawStatus(Graphics g, String text) {
    int textWidth = font.stringWidth(text);
    int textHeight = fontHeight;
    int x = (canvasWidth - textWidth) / 2;
    // Placed below the zoom bar, whose box starts at titleHeight + 4 and is max(keyHeight,
    // fontHeight) + 4 high.
    int y = titleHeight + 10 + Math.max(keyHeight, fontHeight);
    g.setColor(0xfffecc);
    g.fillRect(x, y, textWidth, textHeight);
    g.setColor(0);
    g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Fills and outlines a box, then leaves the clip one pixel inside the border and the colour
   * black, which drawZoomBar relies on for its text.
   */
  private static void drawBox(Graphics g, int dx, int dy, int width, int height) {
    g.setColor(0xfffecc);
    g.fillRect(dx, dy, width, height);
    g.setColor(0x6e98e5);
    g.drawRect(dx, dy, width, height);
    g.setClip(dx + 1, dy + 1, width - 2, height - 2);
    g.setColor(0);
  }

  /**
   * Fills the title bar with edge tiles across the full width, then centres the title image over
   * them; a partial last tile is cut by the current clip.
   */
  private void drawTitle(Graphics g) {
    for (int i = 0; i < canvasWidth; i += titleStepWidth) {
      g.drawImage(titleEdgeImage, i, 0, Graphics.TOP | Graphics.LEFT);
    }
    g.drawImage(titleImage, (canvasWidth - titleWidth) / 2, 0, Graphics.TOP
      | Graphics.LEFT);
  }

  /**
   * Draws the title, then on touch screens the strip below the map: background tiles of width 16 *
   * scale and four buttons.
   */
  private void drawControls(Graphics g) {
    drawTitle(g);
    if (touchEnabled) {
      for (int x = 0; x < canvasWidth; x += 16 * scale) {
        g.drawImage(touchBackImage, x, mapHeight + titleHeight, Graphics.TOP
          | Graphics.LEFT);
      }

      // Buttons are vertically centred in the strip. Example: scale 1, map height 393 and title 45
      // give y = 393 + 21 - 15 + 45 = 444.
      int y = (mapHeight + (16 + 13 + 13) * scale / 2 - 30 * scale / 2)
        + titleHeight;
      // The two centre buttons sit either side of the middle and the two narrow ones 9 pixels in
      // from each edge; hitTest uses the same ranges.
      g.drawImage(touchLeftImage, canvasWidth / 2 - 65 * scale, y,
        Graphics.TOP | Graphics.LEFT);
      g.drawImage(touchRightImage, canvasWidth / 2, y, Graphics.TOP
        | Graphics.LEFT);
      g.drawImage(touchDownImage, 9, y, Graphics.TOP | Graphics.LEFT);
      g.drawImage(touchUpImage, canvasWidth - 9 - 38 * scale, y, Graphics.TOP
        | Graphics.LEFT);
    }
  }

  /**
   * The flag is not stored; the call only triggers a repaint.
   */
  public final void setEnabled(boolean enable) {
    repaint();
  }

  private void showBalloon() {
    DetailForm.forScreen(this).show(selectedPlace);
  }

  /**
   * The coordinate argument is not used: the place whose marker covers the centre of the map area
   * is selected and its detail form opened. Nothing happens while a popup is open or when no
   * marker covers the centre.
   */
  public final void setResult(Coordinate tapCoord) {
    if (popup != null) {
      return;
    }

    Place found = findSelectedPlace();
    if (found == null) {
      return;
    }

    selectedPlace = found;
    showBalloon();
  }

  /**
   * A -1 zoom tells showPlace to keep the current zoom.
   */
  private void onPlaceSelectedDetail(Coordinate place) {
    showPlace(place, -1);
  }

  /**
   * Clearing followLocation stops GPS fixes from re-centring the map away from this place. A
   * negative zoom keeps the current zoom.
   */
  public final void showPlace(Coordinate place, int zoom) {
    Settings.followLocation = false;

    // Showing a place leaves the start grid; on touch screens with the matching setting the soft
    // keys come back.
    if (startMode) {
      startMode = false;

      if (Settings.hasNokiaControl && touchEnabled) {
        setFullScreenMode(false);
      }
    }
    // refresh must come first because the first call resumes the map and sets its size before zoom
    // and centre are applied.
    refresh();
    if (zoom >= 0) {
      map.setZoom(zoom);
    }
    map.centerOn(place);
  }

  /**
   * Repaints unless a popup is open.
   */
  public final void activate() {
    if (popup != null) {
      return;
    }
    repaint();
  }

  /**
   * Parses a newline-separated response whose first line is the result count. Results are stored
   * with setPlaces; every failure clears places and surfaces as a SearchException.
   */
  private void parseResults(String response, boolean complete)
    throws SearchException {
    try {
      String[] list = ImageUtil.split(response, '\n');
      // An empty line list clears the results without raising an error.
      if (list.length < 1) {
        places = EMPTY_PLACES;
        return;
      }

      int size;
      try {
        // A first line that is not a number is rethrown so the outer catch reports an invalid
        // response.
        size = Integer.parseInt(list[0]);
      } catch (NumberFormatException e) {
        throw new Exception(list[0]);
      }
      // A zero count is reported as not found, and the outer catch passes this message through
      // unchanged.
      if (size == 0) {
        // did not find any results
        throw new SearchException(Strings.get("err.notfound"));
      }

      // create array of places
      Place[] parsed = new Place[size];

      // parse the place data
      for (int i = 0; i < size; i++) {
        if (complete) {
          String title = list[i * 10 + 1];
          String address = list[i * 10 + 2];
          double lat = 0;
          try {
            lat = Double.parseDouble(list[i * 10 + 3]);
          } catch (NumberFormatException ignore) {}
          double lon = 0;
          try {
            lon = Double.parseDouble(list[i * 10 + 4]);
          } catch (NumberFormatException ignore) {}
          String phone = list[i * 10 + 5];
          String url = list[i * 10 + 6];
          String info = list[i * 10 + 7];
          String category = list[i * 10 + 8];
          String rating = list[i * 10 + 9];
          parsed[i] = new PlaceItem(title, address, lat, lon, phone, url,
            info, category, rating);
        } else {
          String title = list[i * 6 + 1];
          String link = list[i * 6 + 2];
          String url = list[i * 6 + 3];
          String ownerInfo = list[i * 6 + 5];
          parsed[i] = new LabeledItem(title, ownerInfo, link, url);
        }
      }

      // update reference to latest search results
      setPlaces(parsed);
    } catch (Exception e) {
      // A count larger than the lines sent, or a negative count, also ends here as an invalid
      // response. places is set to empty without removing markers from the map.
      AppLog.fatal(e, false, "Error parsing results.");
      places = EMPTY_PLACES;
      throw e instanceof SearchException ? (SearchException) e
        : new SearchException("Invalid response from server");
    }
  }

  /**
   * Map markers are swapped only for lists of PlaceItem, the type built by the complete format;
   * LabeledItem lists from the short format never touch the map. Only the first element is checked
   * because one parse produces one type.
   */
  private void setPlaces(Place[] newPlaces) {
    // remove the markers of the old places from the map
    if (places.length > 0 && places[0] instanceof PlaceItem) {
      removePlacesFromMap(places);
    }

    // set the new places
    places = newPlaces;
    if (places.length > 0 && places[0] instanceof PlaceItem) {
      addPlacesToMap(places);
    }
  }

  /**
   * Places without a marker are skipped.
   */
  private void removePlacesFromMap(Place[] places) {
    for (int i = 0; i < places.length; i++) {
      MapMarker m = places[i].marker;
      if (m != null) {
        map.removeMarker(m);
      }
    }
  }

  /**
   * Places without a marker are skipped.
   */
  private void addPlacesToMap(Place[] places) {
    for (int i = 0; i < places.length; i++) {
      MapMarker m = places[i].marker;
      if (m != null) {
        map.addMarker(m);
      }
    }
  }

  /**
   * Called by the download thread. Only search responses are handled; other URLs are ignored. Any
   * exception is logged and then reported like a network error.
   */
  public final void notifyDownloaded(String url, byte[][] data) {
    // Everything after the first ';' is dropped before the URL is matched.
    int qi = url.indexOf(';');
    if (qi >= 0) {
      url = url.substring(0, qi);
    }

    try {
      String result = ImageUtil.toText(data[0]);

      // Only URLs starting with the search endpoint prefix are handled here.
      if (url.startsWith("http://www.directory.example/pa/search.php")) {
        // If the progress screen was closed before the response arrived, the search is shown as
        // cancelled and the response discarded.
        if (MessageScreen.getInstance().finished) {
          handleError(url, Strings.get("err.search.cancel"));
          return;
        }

        System.out.println("URL is " + url);

        // Cleared before parsing so the back command returns to the start grid unless the map-only
        // jump below succeeds.
        searchDone = false;

        // Without the &t=p parameter the response is in the complete format, whose results go to
        // the search form's list; with it the short format is parsed and listed for ListTask.
        if (url.indexOf("&t=p") < 0) {
          try {
            parseResults(result, true);
          } catch (SearchException e) {
            handleError(url, e.getMessage());
            return;
          }

          // For map-only searches the first result is centred on the map and the canvas brought to
          // front; a first result without a marker falls back to the list.
          if (SearchForm.getInstance().mapOnly && places.length > 0) {
            if (places[0].marker == null) {
              AppLog.error("Place for " + places[0].name + " is null");
              ResultsList.forScreen(SearchForm.getInstance().form).show();
              return;
            }
            onPlaceSelectedDetail(places[0].marker.info);
            // Makes the back command return to the results list instead of the start grid.
            searchDone = true;
            Display.getDisplay(PaginiAurii.instance).setCurrent(this);
            repaint();
          } else {
            ResultsList.forScreen(SearchForm.getInstance().form).show();
          }
        } else {
          try {
            parseResults(result, false);
          } catch (SearchException e) {
            handleError(url, e.getMessage());
            return;
          }
          ResultsList.forScreen(ListTask.getInstance().form).show();
        }
      }
    } catch (Exception e) {
      AppLog.fatal(e, false, "Exception at notifyDownloaded");
      notifyNetworkError(url);
    }
  }

  /**
   * Drops the part after ';' so handleError matches the search prefix.
   */
  public final void notifyNetworkError(String url) {
    int qi = url.indexOf(';');
    if (qi >= 0) {
      url = url.substring(0, qi);
    }

    handleError(url, "Network error");
  }

  /**
   * Sends the message to the form that started the search, chosen by the same URL tests as
   * notifyDownloaded; other URLs are only logged.
   */
  private static void handleError(String url, String message) {
    AppLog.debug("Handling error " + message);
    if (url.startsWith("http://www.directory.example/pa/search.php")) {
      if (url.indexOf("&t=p") < 0) {
        SearchForm.getInstance().showWithMessage(message);
      } else {
        ListTask.getInstance().showWithMessage(message);
      }
    }
  }

  /**
   * Pauses the receiver and reopens the 20-second warning window.
   */
  private void toggleGps() {
    gps.pause();
    restartGpsTimer();
  }

  /**
   * A cancelled Timer cannot be reused, so a fresh one is created; cancelling first means only the
   * latest window ends the warnings.
   */
  private void restartGpsTimer() {
    // show gps warnings for the next 20 seconds
    timer.cancel();
    gpsWarning = true;
    timer = new Timer();
    timer.schedule(new TimerTask() {
      public final void run() {
        gpsWarning = false;
        repaint();
      }
    }, 20000);
  }

  /**
   * Dispatches every command, including those fired by the start grid, shortcut keys and strip
   * buttons.
   */
  public final void commandAction(Command c, Displayable d) {
    if (c == Commands.instance.findMeCommand) {
      toggleGps();
    } else if (c == Commands.instance.aboutCommand) {
      new AboutScreen().show();
    } else if (c == Commands.instance.settingsCommand) {
      new SettingsScreen().show();
    } else if (c == Commands.instance.viewMapCommand) {
      // Same start-mode exit as showPlace, but the map keeps its current centre and zoom.
      if (startMode) {
        startMode = false;

        if (Settings.hasNokiaControl && touchEnabled) {
          setFullScreenMode(false);
        }
      }
      refresh();
    } else if (c == Commands.instance.searchBCommand) {
      SearchForm.getInstance().show();
    } else if (c == Commands.instance.searchPCommand) {
      ListTask.getInstance().show();
    } else if (c == Commands.instance.backCommandAlt) {
      // After a map-only search the back command returns to the results list; otherwise it goes
      // back to the start grid and hides the soft keys again on touch screens with the matching
      // setting.
      if (searchDone) {
        ResultsList.getInstance().show();
      } else {
        if (!startMode) {
          startMode = true;
          if (Settings.hasNokiaControl && touchEnabled) {
            setFullScreenMode(true);
          }
        }
        updateCommands();
        repaint();
      }
    } else if (c == Commands.instance.exitCommand) {
      try {
        PaginiAurii.instance.destroyApp(true);
      } catch (MIDletStateChangeException e) {}
    } else if (c == HelpScreen.helpCommand) {
      Display.getDisplay(PaginiAurii.instance).setCurrent(
        new HelpScreen(map, PaginiAurii.instance, this));
    } else if (c == Commands.instance.enableGpsCommand
      || c == Commands.instance.disableGpsCommand) {
      // Flips the setting first so updateTrackingCommand shows the opposite command and, when
      // enabling, pauses the receiver; updateLocation then shows or hides the marker without
      // centring.
      Settings.gpsEnabled = !Settings.gpsEnabled;
      updateTrackingCommand(true);
      updateLocation(false);
    } else if (c == Commands.instance.cancelCommand) {
      if (popup != null) {
        popup = null;
        updateCommands();
        repaint();
      }
    } else if (c == Commands.instance.okCommand) {
      if (popup == null) {
        return;
      }
      // With a popup open, this synthetic key code goes through keyPressed's popup branch, not the
      // map.
      keyPressed(8);
    }
  }

  /**
   * Each part is null-checked because the constructor or initialize may not have created it.
   */
  public final void shutdown() {
    if (worker != null) {
      worker.stop();
    }
    if (timer != null) {
      timer.cancel();
    }
    if (downloader != null) {
      downloader.shutdown();
    }
    if (gps != null) {
      gps.stop();
    }
    if (mapController != null) {
      mapController.shutdown();
    }
  }

  /**
   * locationMarkerShown ensures the location marker is added and removed only once each. A null
   * marker leaves everything unchanged.
   */
  public final void updateLocation(boolean center) {
    MapMarker current = gps.currentMarker();
    if (current == null) {
      return;
    }

    // With GPS off or a receiver state below zero, the marker is removed at most once; removal
    // errors are ignored.
    if (!Settings.gpsEnabled || gps.state < 0) {
      if (locationMarkerShown) {
        try {
          map.removeMarker(current);
        } catch (Exception e) {}
        locationMarkerShown = false;
      }
    } else {
      if (!locationMarkerShown) {
        map.showLocationMarker(current);
        locationMarkerShown = true;
      }
      if (center) {
        // While Settings.followLocation is set, every later fix re-centres the map. Panning,
        // dragging or showPlace clears it.
        Settings.followLocation = true;
      }
      if (Settings.followLocation && current.info != null) {
        map.centerOn(current.info);
      }
      // activate repaints unless a popup is open; the repaint below runs in both branches.
      activate();
    }

    repaint();
  }

  /**
   * Copies the map centre and zoom into Settings; does nothing if the map or its centre is
   * missing.
   */
  public final void saveLocation() {
    if (map == null) {
      return;
    }
    Coordinate c = map.getCenter();
    if (c == null) {
      return;
    }
    Settings.centerLon = c.lon;
    Settings.centerLat = c.lat;
    Settings.zoomLevel = map.getZoom();
  }

  /**
   * Ignored before ready and in start mode. With a popup open, releases of actions 6, 2 and 3 are
   * swallowed.
   */
  public final void keyReleased(int keyCode) {
    if (!ready || startMode) return;

    int action = keyMapper.map(keyCode);

    // end of action
    if (popup != null) {
      if (action == 6 || action == 2 || action == 3) {
        return;
      }
    }

    // The shortcut keys act only on press, so their release must not stop map movement; action 6
    // never stops it either.
    switch (keyCode) {
      case '6':
      case '7':
      case '8':
      case '9':
      case 'f':
      case 's':
      case 'p':
        break;

      default:
        if (map != null && action != 6) {
          map.stopMove();
        }
    }
  }

  /**
   * In start mode a held key repeats as presses, except action 6, so holding it does not run a
   * menu entry more than once.
   */
  public final void keyRepeated(int keyCode) {
    if (!ready) return;

    int action = keyMapper.map(keyCode);
    if (startMode && action != 6) {
      keyPressed(keyCode);
      return;
    }

    // normal operation
    if (popup != null) {
      // With a popup open, actions 2 and 3 repeat as presses; other keys fall through to the map.
      if (action == 2 || action == 3) {
        keyPressed(keyCode);
        return;
      }
    }

    switch (keyCode) {
      case '6':
      case '7':
      case '8':
      case '9':
      case 'f':
      case 's':
      case 'p':
        break;

      default:
        if (map != null && action != 6) {
          map.repeatKey(keyCode);
        }
    }
  }

  /**
   * Start mode moves the grid selection with actions 0 to 3 and runs the selected entry on action
   * 6. With a popup open only actions 2 and 3 do anything. Otherwise shortcut keys fire commands
   * and the rest pan the map.
   */
  public final void keyPressed(int keyCode) {
    if (!ready) return;

    int action = keyMapper.map(keyCode);
    if (startMode) {
      if (action == 2) {
        startMenu.selectPrevious();
        repaint();
      } else if (action == 3) {
        startMenu.selectNext();
        repaint();
      } else if (action == 1) {
        startMenu.moveDown();
        repaint();
      } else if (action == 0) {
        startMenu.moveUp();
        repaint();
      } else if (action == 6) {
        runCommandIndex(startMenu.selected);
      }
      return;
    }

    // normal operation
    if (popup != null) {
      if (action == 2) {
        popup.selectPrevious();
        repaint();
      } else if (action == 3) {
        popup.selectNext();
        repaint();
      }
      return;
    }

    // Digit and letter shortcuts fire commands; strip buttons reach here as KEY_NUM6 and KEY_NUM9
    // and so fire the same commands.
    switch (keyCode) {
      case '6':
      case 'f':
        commandAction(Commands.instance.findMeCommand, this);
        break;

      case '7':
      case 'p':
        commandAction(Commands.instance.searchPCommand, this);
        break;

      case '8':
        commandAction(HelpScreen.helpCommand, this);
        break;

      case '9':
      case 's':
        commandAction(Commands.instance.searchBCommand, this);
        break;

      // Key code -8 acts as the back command.
      case -8:
        commandAction(Commands.instance.backCommandAlt, this);
        break;

      default:
        if (KeyMapper.isAction(action)) {
          // stop following the location when panning
          Settings.followLocation = false;
        }

        if (map != null) {
          // get tapped place
          if (action == 6) {
            // Action 6 selects the place under the map centre through setResult instead of passing
            // the key to the map.
            setResult(null);
            return;
          }

          // pan the map
          map.pressKey(keyCode);
        }
    }
  }

  /**
   * In start mode the grid entry under the pointer is highlighted. Otherwise the down point is
   * kept for drag detection, and a strip button press is turned into its key press.
   */
  public final void pointerPressed(int x, int y) {
    if (!ready) return;

    if (startMode) {
      startMenu.selectAt(x, y - titleHeight);
      repaint();
      return;
    }

    pointerDownX = x;
    pointerDownY = y;
    dragging = false;

    // A gesture is already in progress, so a second press is ignored until pointerReleased clears
    // pointerAction.
    if (pointerAction != 0) {
      return;
    }

    pointerAction = hitTest(x, y);
    if (pointerAction > 0) {
      keyPressed(pointerAction);
    }
  }

  /**
   * Completes the gesture started in pointerPressed: the matching key release, a popup selection,
   * the place detail, or a map tap when no drag happened. In start mode it runs the entry under
   * the pointer, if any.
   */
  public final void pointerReleased(int x, int y) {
    if (!ready) return;

    if (startMode) {
      int selected = startMenu.selectAt(x, y - titleHeight);
      repaint();
      if (selected >= 0) {
        runCommandIndex(selected);
      }
      return;
    }

    if (pointerAction > 0) {
      keyReleased(pointerAction);
    } else if (popup != null) {
      if (pointerAction == -3) {
        popup.selectAt(x, y);
      }
    } else if (pointerAction == -2) {
      showBalloon();
    } else if (map != null && pointerAction == -1) {
      // A press that turned into a drag is not also a tap.
      if (!dragging) {
        map.tapAt(x, y);
      }
    }

    // Cleared on every map-mode release so the next press runs a new hit test.
    pointerAction = 0;
  }

  /**
   * Only map gestures (pointerAction -1) drag; in start mode dragging moves the grid highlight.
   */
  public final void pointerDragged(int x, int y) {
    if (!ready) return;

    if (startMode) {
      startMenu.selectAt(x, y - titleHeight);
      repaint();
      return;
    }

    if (pointerAction != -1) {
      return;
    }

    // check if it is really a drag
    if (Math.abs(x - pointerDownX) < 7 && Math.abs(y - pointerDownY) < 7) {
      // Moves under 7 pixels on both axes are not a drag. Example: moving 5 and 6 pixels is
      // ignored, while 7 and 0 starts one.
      return;
    }

    // check for drag start
    if (!dragging) {
      if (map != null) {
        // The drag starts from the down point, not the current one, so the map does not skip the
        // first 7 pixels.
        map.startDrag(pointerDownX, pointerDownY);
      }
      dragging = true;
    }

    // do actual drag
    if (popup == null) {
      // stop following the location when panning
      Settings.followLocation = false;
    }
    if (map != null) {
      map.dragTo(x, y);
    }
  }

  /**
   * Classifies a point into the pointerAction codes. An open popup catches every touch, the title
   * bar none, the strip returns key codes, and in the map area a place marker wins over the map.
   */
  private int hitTest(int x, int y) {
    if (popup != null) {
      return -3;
    }

    if (y < titleHeight) {
      return 0;
    } else if (y >= mapHeight + titleHeight) {
      // touch buttons below the map are mapped to key codes
      if (x >= canvasWidth / 2 - 65 * scale && x < canvasWidth / 2) {
        // Each strip button behaves exactly like its key.
        return KEY_POUND;
      } else if (x >= canvasWidth / 2 && x < canvasWidth / 2 + 65 * scale) {
        // Example: width 320 and scale 1 give the centre buttons x 95..159 and 160..224, the left
        // button 9..46 and the right button 273..310; the centre ranges are checked first.
        return KEY_STAR;
      } else if (x >= 9 && x < 9 + 38 * scale) {
        return KEY_NUM9;
      } else if (x >= canvasWidth - 9 - 38 * scale
        && x < canvasWidth - 9) {
        return KEY_NUM6;
      } else {
        return 0;
      }
    }

    // maybe on the tapped place?
    Place found = findPlaceAt(x, y);
    // The place is kept so pointerReleased can open its detail form.
    if (found != null) {
      selectedPlace = found;
      return -2;
    }

    return -1;
  }

  /**
   * Indexes follow the order of menuItems; other values do nothing.
   */
  private void runCommandIndex(int selected) {
    switch (selected) {
      case 0:
        commandAction(Commands.instance.searchBCommand, this);
        break;

      case 1:
        commandAction(Commands.instance.searchPCommand, this);
        break;

      case 2:
        commandAction(Commands.instance.viewMapCommand, this);
        break;

      case 3:
        commandAction(Commands.instance.settingsCommand, this);
        break;

      case 4:
        commandAction(Commands.instance.aboutCommand, this);
        break;

      case 5:
        commandAction(Commands.instance.exitCommand, this);
        break;

      default:
    }
  }

  /**
   * The point is the centre of the map area in screen coordinates.
   */
  private Place findSelectedPlace() {
    return findPlaceAt(canvasWidth / 2, mapHeight / 2 + titleHeight);
  }

  /**
   * Converts the screen point to projected pixels at the current zoom and returns the nearest
   * place whose marker box contains it, or null.
   */
  private Place findPlaceAt(int x, int y) {
    // Read once so a concurrent setPlaces cannot change the array during the loop.
    Place[] list = places;
    int zoom = map.getZoom();
    Coordinate center = map.getCenter();
    Position screen = map.projection.toScreen(ImageUtil.toGeoPoint(center),
      zoom);
    // The map centre sits at the middle of the map area, below the title. Example: width 240, map
    // height 393, title 45 and a tap at 130, 250 give wx = screen.x + 10 and wy = screen.y + 8.
    int wx = screen.x + x - canvasWidth / 2;
    int wy = screen.y + y - mapHeight / 2 - titleHeight;

    Place found = null;
    int distance = 0;

    for (int i = 0; i < list.length; i++) {
      if (list[i] == null) {
        continue;
      }

      MapMarker m = list[i].marker;
      if (m == null) {
        continue;
      }

      // check bounding box
      Coordinate info = m.info;
      Position pos = map.projection.toScreen(ImageUtil.toGeoPoint(info),
        zoom);

      // The box centre is shifted from the projected point by 18 - placeWidth / 2 - placeWidth %
      // 2. Example: a 20-pixel-wide icon gives 8, so dx is 0 for a tap 8 pixels left of the point.
      int dx = Math.abs(pos.x - wx - (18 - instance.placeWidth / 2 - instance.placeWidth
        % 2));
      int dy = Math.abs(pos.y - wy - (24 - instance.placeHeight / 2 - instance.placeHeight
        % 2));
      // A hit needs dx and dy within half the icon size on each axis.
      if (dx > instance.placeWidth / 2 || dy > instance.placeHeight / 2) {
        continue;
      }

      // this place is a hit
      int d = dx * dx + dy * dy;
      // The smallest squared distance wins; on a tie the earlier place in the list stays.
      if (found == null || d < distance) {
        found = list[i];
        distance = d;
      }
    }

    return found;
  }

  /**
   * The new size is applied at the next paint, in onSizeChanged.
   */
  public final void sizeChanged(int w, int h) {
    super.sizeChanged(w, h);
    sizeDirty = true;
    repaint();
  }

  /**
   * Reloads the start menu labels and rebuilds the commands.
   */
  public final void resetSearch() {
    startMenu.labels = menuItems();
    updateCommands();
  }
}
