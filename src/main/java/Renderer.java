/*
 * Draws every screen of the client onto a 128x160 canvas and turns key presses into cursor moves
 * and commands. All layout and selection state lives in static fields. initLayout fills the
 * sprite, font and size fields once the assets are loaded, and paint reads screenState to choose
 * which panels to draw. onKeyPressed and moveCursor change the selection fields that paint then
 * reads, while update runs outside paint to repeat a held direction key and to request repaints.
 * MenuItem entries in items and sideItems carry the label, code and enabled flag that the cursor
 * logic tests.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements CommandListener with an empty commandAction, so all input arrives through the onKey
 * methods below.
 */
public class Renderer extends GameScreen implements ServerUrls, CommandListener {
   /**
    * Time of the last accepted key press. onKeyPressed drops presses within 300 ms of it, and
    * update waits 600 ms from it before repeating a held key.
    */
   private static long lastKeyTime;
   public static int focusIndex = -1;
   public static int slotB = -1;
   public static int slotD = -1;
   public static int slotE = -1;
   public static int slotF = -1;
   public static int slotG = -1;
   /**
    * Selects the drawing branch in paint and the cursor rules in moveCursor; -1, and any value
    * without a case, draws nothing from the switch.
    */
   public static int screenState = -1;
   public static int pendingIndex = -1;
   private static boolean readyFlag;
   public static Image backgroundImage = null;
   public static MenuItem leftSoftKey = null;
   public static MenuItem rightSoftKey = null;
   public static MenuItem buttonFold = null;
   public static String message = "";
   /**
    * Main selectable list: actionChoice is the selected index into it and frameCounter the index
    * of its first visible row.
    */
   public Vector items;
   /**
    * Second list used on screen 11, indexed by rowsShown, with hiddenCount as its first visible
    * row.
    */
   public Vector sideItems;
   private static int textLineCount;
   private static int messageHeight;
   private static int footerHeight;
   public static int itemSize;
   /**
    * Page height used by moveCursor on screens 13, 14, 23 and 26.
    */
   private static int visibleRows;
   public static int scrollIndex;
   private static int visibleCount;
   private static int maxVisibleLines;
   public static int gridVisibleCount;
   /**
    * moveCursor uses this as the number of visible rows for both lists on screen 11; initLayout
    * derives it from listY.
    */
   public static int lastTickTime;
   private static int pageHeight;
   private static int scrollStep;
   private static int bottomY;
   private static int barTextOffsetY;
   /**
    * First visible index of items; actionChoice is set to -1 on the page screens when nothing is
    * selected.
    */
   public static int frameCounter;
   public static int actionChoice;
   public static int hiddenCount;
   public static int rowsShown;
   private static int menuX;
   public static MultiFont headerFont = null;
   public static MultiFont textFont = null;
   public static TileSheet buttonBar = null;
   public static TileSheet arrowSprite = null;
   public static TileSheet bottomPanel = null;
   public static TileSheet dialogPanel = null;
   public static TileSheet centerButton = null;
   public static TileSheet timeSprite = null;
   public static TileSheet downButton = null;
   public static TileSheet bonusSprite = null;
   public static TileSheet bulletSprite = null;
   public static TileSheet blindSprite = null;
   public static TileSheet exitButton = null;
   public static TileSheet backButton = null;
   public static TileSheet bgSprite = null;
   public static TileSheet betBoxSprite = null;
   public static TileSheet buttonPanel = null;
   public static TileSheet checkSprite = null;
   public GameClient gameClient = null;
   public static int pendingCommand = -1;
   private static String title = "";
   private static String subtitle = "";
   private static boolean showStatus = true;
   private static boolean showTitle = true;
   private static boolean showBackground = true;
   private static boolean showRightSlot = true;
   private static boolean showRightTopSlot = true;
   private static boolean showMiddleSlot = true;
   private static boolean showLeftTopSlot = true;
   private static boolean showMiddleTopSlot = true;
   private static boolean showLeftSlot = true;
   private static boolean showTrail = true;
   private static boolean showBottomBar = true;
   private static int maxTextWidth;
   private static int pendingLayout = -1;
   /**
    * While set, every key press that passes the debounce and the '0' and '#' checks only runs
    * handleAction(pendingLayout).
    */
   public static boolean dirty = false;
   private static boolean debugOutline = false;
   private static StringBuffer textBuffer = new StringBuffer();
   private static String[] logLines;
   /**
    * Monitor held for the whole of paint, so two paint calls never interleave their use of
    * bufferGraphics.
    */
   private static Object lock = new Object();
   /**
    * Off-screen frame that paint copies to the device; created only when the canvas lacks double
    * buffering.
    */
   private static Image bufferImage = null;
   private static Image cachedImage = null;
   public static int cursorRow;
   private static int headerHeight;
   public String[] buttonLabels = new String[12];
   private static int seatRemainder;
   private static int bodyOffsetY;
   private static int listY;
   private static int dotFrame = 0;
   private static int lineHeight;
   private static int advertStep = -1;
   private static int marginTop = 0;
   private static String[][] cellText;
   private static int[] columnWidths;
   private static int bottomPadding = 0;
   private static int bottomPadding2 = 0;
   private static int wrapWidth = 0;
   private static int savedCursor = 0;
   private static int savedScrollOffset = 0;
   private static int downTextOffsetY = 0;
   private static int textOffsetY = 0;
   private static int listStartX = 0;
   public static int focusedIndex = 14;
   public static int activeTab = 0;
   private static int totalWidth = 0;
   private static int tableLeft = 0;
   private static int tableTop = 0;
   private static int footerRow = 0;
   private static int cursorCol = 0;
   private static int chipOffsetX;
   private static int chipOffsetY;
   private static int seatPadding;
   private static int bgOffset;
   private static int maxTextWidth2 = 0;
   private static int columnWidth = 0;
   private static int balanceTextX = 0;
   private static int infoPanelWidth = 0;
   private static int infoPanelHeight = 0;
   private static int infoPanelTop = 0;
   public Graphics bufferGraphics;
   /**
    * Direction last passed to moveCursor, or -1 after the key is released; update repeats it while
    * it is set.
    */
   private static int pendingKey = -1;
   /**
    * Time of the last cursor step, used by update to space repeats.
    */
   private static long lastPressTime;
   /**
    * Chooses the middle panel paint draws on screen 15. When it is 2, up and down on that screen
    * jump by two entries.
    */
   private static int nextState;
   private static int iconStartX;
   private static int columnWidth2;
   private static int rowOffset;
   /**
    * The lookups run when the class is first initialised, so these hold the text Localizer returns
    * then, not the keys.
    */
   public static final String[] columnLabelKeys = {
      Localizer.getString("stakes"), Localizer.getString("buyin"), Localizer.getString("players_short")
   };
   public static final String[] netHeaders = {"#", Localizer.getString("stakes"), Localizer.getString("players_sm")};

   /**
    * Creates the three soft-key entries, both empty lists and the twelve labels read from keys
    * hand0 to hand11. The static soft-key fields are replaced each time an instance is built.
    */
   public Renderer(GameClient client) {
      gameClient = client;
      leftSoftKey = new MenuItem();
      rightSoftKey = new MenuItem();
      buttonFold = new MenuItem();
      items = new Vector();
      sideItems = new Vector();
      for (int index = 0; index < buttonLabels.length; index++) {
         buttonLabels[index] = Localizer.getString(new StringBuffer().append("hand").append(index).toString());
      }

      // draw into an off-screen image when the canvas has no double buffering of its own
      if (!((Canvas) GameClient.canvas).isDoubleBuffered()) {
         // Same 128x160 size as the layout constants. bufferGraphics stays null when the canvas
         // double-buffers, which paint reads as "draw directly".
         bufferImage = Image.createImage(128, 160);
         if (bufferImage != null) {
            bufferGraphics = bufferImage.getGraphics();
         }
      }

      // cachedImage is static, so only the first Renderer builds it; a failed creation is
      // swallowed and leaves it null.
      if (cachedImage == null) {
         try {
            cachedImage = Image.createImage(128, 160);
         } catch (Exception e1) {
         }
      }
   }

   /**
    * Must run after AssetLoader has the fonts and sprites, because every size below is read from
    * their cells. Order matters too: marginTop and whatever recalculateLayout sets feed the row
    * counts that follow. Screen size is fixed at 128 by 160.
    */
   public static void initLayout() {
      headerFont = AssetLoader.getSoundSet(1);
      textFont = AssetLoader.getSoundSet(0);
      buttonBar = AssetLoader.getSprite(3);
      arrowSprite = AssetLoader.getSprite(16);
      bottomPanel = AssetLoader.getSprite(5);
      dialogPanel = AssetLoader.getSprite(4);
      centerButton = AssetLoader.getSprite(6);
      timeSprite = AssetLoader.getSprite(12);
      downButton = AssetLoader.getSprite(7);
      bonusSprite = AssetLoader.getSprite(13);
      bulletSprite = AssetLoader.getSprite(11);
      blindSprite = AssetLoader.getSprite(8);
      exitButton = AssetLoader.getSprite(9);
      backButton = AssetLoader.getSprite(10);
      bgSprite = AssetLoader.getSprite(2);
      betBoxSprite = AssetLoader.getSprite(14);
      checkSprite = AssetLoader.getSprite(17);
      buttonPanel = AssetLoader.getSprite(15);
      maxTextWidth = 112;
      recalculateLayout();
      marginTop = bulletSprite.cellHeight;
      // Allocated after recalculateLayout, so it takes the line count that call leaves in
      // maxVisibleLines.
      logLines = new String[maxVisibleLines];
      clearLog();
      // Rows of buttonBar height that fit above the footer and top margin, with integer division.
      // For example, a 20 px footer, an 8 px margin and 16 px cells give 132 / 16 = 8. moveCursor
      // uses this as the window on screen 16.
      scrollIndex = (160 - footerHeight - marginTop) / buttonBar.cellHeight;
      // Rows of buttonPanel height left after the footer, one bar and one panel row; screen 12
      // scrolls with this window.
      gridVisibleCount = (160 - footerHeight - buttonBar.cellHeight - buttonPanel.cellHeight)
         / buttonPanel.cellHeight;
      headerHeight = textFont.getDescent() + 0 + bottomPanel.cellHeight + 0
         + downButton.cellHeight + textFont.getDescent() + 0;
      bodyOffsetY = downButton.cellHeight + 0 + textFont.getDescent() + 0 + 0;
      seatPadding = bottomPanel.cellWidth;
      // Splits seatPadding into two equal halves plus the odd pixel: a width of 13 gives bgOffset
      // 6 and seatRemainder 1.
      bgOffset = seatPadding >>> 1;
      seatRemainder = seatPadding - 2 * bgOffset;
      listY = 160 - exitButton.cellHeight - 2 - footerHeight;
      // Rows that fit between listY and two bar heights plus one panel row; this is the window for
      // both lists on screen 11.
      lastTickTime = (listY - 2 * buttonBar.cellHeight - buttonPanel.cellHeight) / buttonPanel.cellHeight;
      lineHeight = textFont.getDescent() + 1;
      bottomPadding = blindSprite.cellHeight + 2;
      bottomPadding2 = 2 * textFont.getDescent() + 1 + 2;
      bodyOffsetY = MiscUtils.halfDifference(160 - bottomPadding2 - bottomPadding, bgSprite.cellHeight);
      wrapWidth = 128 - 2 * centerButton.cellWidth;
      barTextOffsetY = MiscUtils.halfDifference(buttonBar.cellHeight, textFont.getDescent());
      textOffsetY = MiscUtils.halfDifference(buttonPanel.cellHeight, textFont.getDescent());
      downTextOffsetY = MiscUtils.halfDifference(downButton.cellHeight, headerFont.getDescent());
      listStartX = MiscUtils.halfDifference(128, 2) - 2 * bottomPanel.cellWidth;
      listStartX -= 3;
      activeTab = MiscUtils.halfDifference(textFont.getDescent(), backButton.cellHeight);
      chipOffsetX = MiscUtils.halfDifference(bottomPanel.cellWidth, arrowSprite.cellWidth);
      // Gap when two arrow cells and three gaps share the panel height. A 20 px panel with 9 px
      // arrows gives (20 - 18) / 3 = 0, which is raised to 1 below.
      chipOffsetY = (bottomPanel.cellHeight - 2 * arrowSprite.cellHeight) / 3;
      if (chipOffsetY == 0) {
         chipOffsetY = 1;
      }

      columnWidth = textLineCount * 8;
      balanceTextX = MiscUtils.halfDifference(160 - bottomPadding2 - bottomPadding, columnWidth);
      // The progress timer length is the bar width less 13 pixels.
      ProgressTimer.setLength(buttonBar.cellWidth - 12 - 1);
      // Width of two check icons plus the fold text. iconStartX is then derived from 128 and this
      // block plus one more icon and the raise label.
      columnWidth2 = 2 * checkSprite.cellWidth + textFont.stringWidth(Localizer.getString("fold_2_bet"));
      iconStartX = MiscUtils.halfDifference(
         128,
         columnWidth2
            + checkSprite.cellWidth
            + textFont.stringWidth(Localizer.getString("raise"))
      );
      rowOffset = MiscUtils.halfDifference(checkSprite.cellHeight, textFont.getDescent());
      setScreen(true);
   }

   /**
    * Empty: no command is handled here; keys go through onKeyPressed and onKeyReleased.
    */
   public void commandAction(Command command, Displayable displayable) {
   }

   /**
    * Draws one frame. When bufferGraphics exists, everything is drawn into the off-screen image
    * and copied to the device Graphics at the end; otherwise the device Graphics is used directly.
    */
   public void paint(Graphics graphics) {
      synchronized (lock) {
         Graphics screenGraphics = null;
         if (bufferGraphics != null) {
            screenGraphics = graphics;
            graphics = bufferGraphics;
         }

         // Each state draws its panels back to front, so later calls such as paintSoftKeys and
         // paintPopup sit on top.
         switch (screenState) {
            case 0:
            case 1:
            case 2:
               paintBackground(graphics);
               paintTitle(graphics);
               paintTray(graphics, items, frameCounter, actionChoice);
               paintSoftKeys(graphics);
               break;
            case 3:
            // These states show the plain list screen with a popup layer drawn last.
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 19:
            case 20:
            case 21:
            case 22:
               paintBackground(graphics);
               paintTitle(graphics);
               paintTray(graphics, items, frameCounter, actionChoice);
               paintSoftKeys(graphics);
               paintPopup(graphics);
               break;
            case 4:
               // Loading screen: clears to black, then places backgroundImage, if one is set,
               // using halfDifference of the screen and image sizes. Anchor 20 is Graphics.TOP |
               // Graphics.LEFT.
               graphics.setClip(0, 0, 128, 160);
               graphics.setColor(0);
               graphics.fillRect(0, 0, 128, 160);
               if (backgroundImage != null) {
                  graphics.drawImage(
                     backgroundImage,
                     MiscUtils.halfDifference(128, backgroundImage.getWidth()),
                     MiscUtils.halfDifference(160, backgroundImage.getHeight()),
                     20
                  );
               }

               // loading progress bar
               if (LoadingThread.state < 5) {
                  // Bar width scales with the percentage loaded: 50 gives 128 * 50 / 100 = 64 px.
                  // It is drawn as a 4 px strip at y 156, and only while LoadingThread.state is
                  // below 5.
                  int barWidth = 128 * AssetLoader.loadProgress / 100;
                  graphics.setColor(16696576);
                  graphics.fillRect(0, 156, barWidth, 4);
               }
               break;
            case 9:
               paintBackground(graphics);
               paintTitle(graphics);
               // The frame is drawn before paintTable so the table sits inside it. Its height is
               // one buttonPanel row per element of cellText[0] plus 20, so cellText must be
               // filled before this state is shown.
               drawFrame(graphics, tableLeft, tableTop - 10, totalWidth + 16 + 16, buttonPanel.cellHeight * cellText[0].length + 20);
               paintTable(graphics);
               paintTray(graphics, items, frameCounter, actionChoice);
               paintSoftKeys(graphics);
               paintPopup(graphics);
               break;
            case 11:
               paintBackground(graphics);
               paintTabs(graphics);
               // Screen 11 paints the tray from sideItems with its own scroll pair (hiddenCount,
               // rowsShown), then the side list.
               paintTray(graphics, sideItems, hiddenCount, rowsShown);
               paintSideList(graphics);
               paintSoftKeys(graphics);
               paintPopup(graphics);
               break;
            case 12:
               paintBackground(graphics);
               paintTabs(graphics);
               paintGrid(graphics);
               paintSoftKeys(graphics);
               paintPopup(graphics);
               break;
            case 13:
               clearScreen(graphics);
               paintGameInfo(graphics);
               paintLobbyList(graphics);
               paintSoftKeys(graphics);
               break;
            case 14:
               clearScreen(graphics);
               paintGameInfo(graphics);
               paintTableList(graphics);
               paintSoftKeys(graphics);
               break;
            case 15:
               clearScreen(graphics);
               // nextState picks the middle panel: 0 reuses the tray, and any value other than 0,
               // 1 or 2 draws the game view.
               switch (nextState) {
                  case 0:
                     paintTray(graphics, items, frameCounter, actionChoice);
                     break;
                  case 1:
                     paintActionBar(graphics);
                     break;
                  case 2:
                     paintActionGrid(graphics);
                     break;
                  default:
                     paintGameView(graphics);
               }

               paintGameInfo(graphics);
               paintSoftKeys(graphics);
               break;
            case 16:
               clearScreen(graphics);
               paintInGameMenu(graphics);
               paintSoftKeys(graphics);
               break;
            case 17:
               clearScreen(graphics);
               paintBackground(graphics);
               paintWaiting(graphics);
               break;
            case 23:
               clearScreen(graphics);
               paintScrollText(graphics);
               break;
            case 24:
               paintBackground(graphics);
               paintTable(graphics);
               paintSoftKeys(graphics);
               paintPopup(graphics);
               break;
            case 25:
               clearScreen(graphics);
               paintBackground(graphics);
               drawHeader(graphics, message, "");
               paintMessage(graphics);
               break;
            case 26:
               clearScreen(graphics);
               paintBackground(graphics);
               paintScrollList(graphics);
               paintSoftKeys(graphics);
               paintPopup(graphics);
               break;
            default:
               break;
         }

         // A non-empty subtitle draws a header over whatever the state painted.
         if (subtitle.length() > 0) {
            drawHeader(graphics, title, subtitle);
         }

         setScreen(false);
         // Copies the finished off-screen frame to the device in one draw.
         if (screenGraphics != null) {
            screenGraphics.drawImage(bufferImage, 0, 0, 20);
         }

         graphics.drawLine(-1, -1, -1, -1);
      }
   }

   /**
    * Drops the off-screen image and sets screenState to -1, a value paint has no panel for.
    */
   public void releaseBuffer() {
      bufferImage = null;
      setScreenState(-1);
   }

   /**
    * Refreshes screen 15 in the listed game phases and repeats a held direction key. It requests a
    * repaint always when readyFlag is set, otherwise only on screen 15 while BackEnd.animating.
    */
   public void update() {
      try {
         boolean updateRequired = true;

         switch (screenState) {
         case 15:
            switch (BackEnd.gamePhase) {
            case 1:
            case 2:
            case 5:
            case 7:
            case 9:
            case 14:
            case 24:
               // updateRequired is always true at this point, so both calls receive true.
               setShowTrail(updateRequired);
               setScreen(updateRequired);
               break;
            default:
               break;
            }
            break;
         default:
            break;
         }

         // a held key repeats after 600 ms, then every 200 ms
         long now = System.currentTimeMillis();
         // moveCursor itself refreshes lastPressTime, so each repeat restarts the 200 ms interval;
         // lastKeyTime is set only by onKeyPressed.
         if (pendingKey != -1
               && now - lastKeyTime >= 600L
               && now - lastPressTime >= 200L) {
            moveCursor(pendingKey);
         }

         if (readyFlag) {
            ((Canvas) GameClient.canvas).repaint();
            ((Canvas) GameClient.canvas).serviceRepaints();
         } else {
            switch (screenState) {

            case 15:
               if (BackEnd.animating) {
                  ((Canvas) GameClient.canvas).repaint();
                  ((Canvas) GameClient.canvas).serviceRepaints();
                  // With no cursor sprite active, the calling thread waits up to 1000 ms on this
                  // renderer's monitor, which spaces out animation repaints; a notify on the same
                  // object would end the wait early.
                  if (GameClient.cursorSprite == -1) {
                     synchronized (this) {
                        wait(1000L);
                     }
                  }
               }
               break;
            default:
               break;
            }
         }

      } catch (Exception e1) {
         // Any exception, including an interrupted wait, is logged and swallowed so update returns
         // normally.
         MessageBox.appendLog(new StringBuffer().append("GC.update:").append(e1.toString()).toString());
      }
   }

   public void onKeyRepeated(int keyCode) {
   }

   /**
    * Clearing pendingKey stops the repeat in update.
    */
   public void onKeyReleased(int keyCode) {
      pendingKey = -1;
   }

   /**
    * Dispatch order matters. '*' starts a MessageBox thread before the debounce, and then presses
    * within 300 ms of the last accepted one are dropped. The remaining checks run in turn: '0',
    * '#' on screen 15, the dirty override, the negative codes, digit keys and finally game
    * actions.
    */
   public void onKeyPressed(int keyCode) {
      // 42 is the MIDP KEY_STAR code; the box is built on its own thread, and this press is still
      // processed below.
      if (keyCode == 42) {
         new Thread() {
            public void run() {
               new MessageBox(GameClient.getDisplay(), "", false);
            }
         }
            .start();
      }

      int action = 0;
      long now = System.currentTimeMillis();
      if (now - lastKeyTime < 300L) {
         return;
      }

      lastKeyTime = now;
      // 48 is KEY_NUM0, which opens the menu on any screen.
      if (keyCode == 48) {
         showMenu();
         return;
      }

      // 35 is KEY_POUND; it only has this meaning on screen 15 and otherwise falls through to the
      // later checks.
      if (keyCode == 35 && screenState == 15) {
         handleAction(47);
         return;
      }

      if (dirty) {
         int cmd = pendingLayout;
         handleAction(cmd);
         return;
      }

      // -6 runs onLeftSoftKey, -7 shows the lobby and -5 acts on the selected entry of items.
      if (keyCode == -6) {
         onLeftSoftKey();
         return;
      }

      if (keyCode == -7) {
         showLobby();
         return;
      }

      if (keyCode == -5) {
         // The bounds check covers actionChoice of -1, set when a page screen has no selection.
         if (actionChoice >= 0 && actionChoice < items.size()) {
            MenuItem selected = (MenuItem) items.elementAt(actionChoice);
            handleCommand(selected.code);
         }

         return;
      }

      // Digits 49 to 56 are the MIDP KEY_NUM1 to KEY_NUM8 codes. Keys 2, 4, 6 and 8 map to the
      // same directions as the UP, LEFT, RIGHT and DOWN game actions (1, 2, 5, 6).
      switch (keyCode) {
         case 49:
            switch (screenState) {
               case 15:
                  handleIndexedAction(keyCode);
                  break;
               case 16:
                  handleAction(96);
                  break;
               default:
                  break;
            }

            return;
         case 50:
            switch (screenState) {
               case 15:
                  handleIndexedAction(keyCode);
                  break;
               default:
                  moveCursor(1);
                  break;
            }

            return;
         case 51:
            switch (screenState) {
               case 15:
                  handleIndexedAction(keyCode);
                  break;
               default:
                  break;
            }

            return;
         case 52:
            moveCursor(2);
            return;
         case 53:
            if (actionChoice >= 0 && actionChoice < items.size()) {
               MenuItem menuItem = (MenuItem) items.elementAt(actionChoice);
               handleCommand(menuItem.code);
            }

            return;
         case 54:
            moveCursor(5);
            return;
         case 56:
            moveCursor(6);
            return;
         default:
            try {
               // getGameAction throws IllegalArgumentException for a code that is not a valid key,
               // and that press is ignored.
               action = ((Canvas) GameClient.canvas).getGameAction(keyCode);
            } catch (IllegalArgumentException e1) {
               return;
            }

            switch (action) {
               case 1:
                  moveCursor(1);
                  return;
               case 2:
                  moveCursor(2);
                  return;
               case 5:
                  moveCursor(5);
                  return;
               case 6:
                  moveCursor(6);
                  return;
               // 8 is the FIRE game action and acts on the selected item, like key 5.
               case 8:
                  if (actionChoice >= 0 && actionChoice < items.size()) {
                     MenuItem fireItem = (MenuItem) items.elementAt(actionChoice);
                     handleCommand(fireItem.code);
                  }
                  return;
               default:
                  return;
            }
      }
   }

   /**
    * Moves the selection one step for a MIDP game-action value (1 up, 2 left, 5 right, 6 down)
    * under rules chosen by screenState. Each list keeps actionChoice as the selected index and
    * frameCounter as the first visible one, and wraps from one end to the other. Where the landed
    * item has enabled set, the same step repeats by recursion, so the walk passes over such items.
    */
   private void moveCursor(int key) {
      MenuItem item;
      pendingKey = key;
      lastPressTime = System.currentTimeMillis();
      switch (screenState) {
         case 11: {
            // Screen 11 has two lists: up and down move in items, left and right in sideItems,
            // each with a window of lastTickTime rows.
            if (items.size() == 0) {
               return;
            }
            switch (key) {
               case 1: {
                  if (actionChoice > 0) {
                     --actionChoice;
                     if (actionChoice < frameCounter + 1 && frameCounter != 0) {
                        --frameCounter;
                     }
                  } else {
                     // Wrapping from the top puts the last item in the bottom row: with 10 items
                     // and a 4 row window this gives actionChoice 9 and frameCounter 6, showing
                     // rows 6 to 9.
                     actionChoice = items.size() - 1;
                     frameCounter = actionChoice - lastTickTime + 1;
                     if (frameCounter < 0) {
                        frameCounter = 0;
                     }
                  }

                  item = (MenuItem) items.elementAt(actionChoice);
                  if (item.enabled) {
                     moveCursor(1);
                  }
                  break;
               }
               case 2: {
                  if (rowsShown > 0) {
                     --rowsShown;
                     if (rowsShown < hiddenCount + 1 && hiddenCount != 0) {
                        --hiddenCount;
                     }
                  } else {
                     rowsShown = sideItems.size() - 1;
                     hiddenCount = rowsShown - lastTickTime + 1;
                     if (hiddenCount < 0) {
                        hiddenCount = 0;
                     }
                  }

                  item = (MenuItem) sideItems.elementAt(rowsShown);
                  if (item.enabled) {
                     moveCursor(2);
                  } else {
                     // A sideItems entry with enabled false is acted on as soon as the cursor
                     // reaches it, with no select press.
                     handleAction(((MenuItem) sideItems.elementAt(rowsShown)).code);
                  }
                  break;
               }
               case 5: {
                  if (rowsShown < sideItems.size() - 1) {
                     ++rowsShown;
                     // Scrolls one row early to keep a row of look-ahead below the cursor, except
                     // at the last item. With a 4 row window and hiddenCount 0, moving to index 3
                     // gives 3 > 2, so hiddenCount becomes 1.
                     if (rowsShown - hiddenCount > lastTickTime - 2 && rowsShown != sideItems.size() - 1) {
                        ++hiddenCount;
                     }
                  } else {
                     rowsShown = 0;
                     hiddenCount = 0;
                  }

                  item = (MenuItem) sideItems.elementAt(rowsShown);
                  if (item.enabled) {
                     moveCursor(5);
                  } else {
                     handleAction(((MenuItem) sideItems.elementAt(rowsShown)).code);
                  }
                  break;
               }
               case 6: {
                  if (actionChoice < items.size() - 1) {
                     ++actionChoice;
                     if (actionChoice - frameCounter > lastTickTime - 2 && actionChoice != items.size() - 1) {
                        ++frameCounter;
                     }
                  } else {
                     actionChoice = 0;
                     frameCounter = 0;
                  }

                  item = (MenuItem) items.elementAt(actionChoice);
                  if (item.enabled) {
                     moveCursor(6);
                  }
                  break;
               }
               default:
                  break;
            }
            break;
         }
         // Screen 12 is a single vertical list scrolled by the same rules, with gridVisibleCount
         // as the window.
         case 12: {
            if (items.size() == 0) {
               return;
            }
            switch (key) {
               case 1: {
                  if (actionChoice > 0) {
                     --actionChoice;
                     if (actionChoice < frameCounter + 1 && frameCounter != 0) {
                        --frameCounter;
                     }
                  } else {
                     actionChoice = items.size() - 1;
                     frameCounter = actionChoice - gridVisibleCount + 1;
                     if (frameCounter < 0) {
                        frameCounter = 0;
                     }
                  }

                  item = (MenuItem) items.elementAt(actionChoice);
                  if (item.enabled) {
                     moveCursor(1);
                  }
                  break;
               }
               case 6: {
                  if (actionChoice < items.size() - 1) {
                     ++actionChoice;
                     if (actionChoice - frameCounter > gridVisibleCount - 2 && actionChoice != items.size() - 1) {
                        ++frameCounter;
                     }
                  } else {
                     actionChoice = 0;
                     frameCounter = 0;
                  }

                  MenuItem nextItem = (MenuItem) items.elementAt(actionChoice);
                  if (nextItem.enabled) {
                     moveCursor(6);
                  }
                  break;
               }
               default:
                  break;
            }
            break;
         }
         case 13:
         case 14:
         case 23:
         case 26: {
            // Page-based screens. pageRows is visibleRows capped at the list size, so the clamps
            // below never move the window start below index 0.
            int pageRows = visibleRows;
            if (visibleRows > items.size()) {
               pageRows = items.size();
            }

            switch (key) {
               case 1: {
                  if (hasMoreBelow()) {
                     int index = findPrevUnchecked();
                     if (index != -1) {
                        actionChoice = index;
                     } else {
                        --frameCounter;
                        if (frameCounter < 0) {
                           frameCounter = 0;
                        }

                        if (frameCounter > 0) {
                           MenuItem above = (MenuItem) items.elementAt(frameCounter - 1);
                           if (!above.enabled) {
                              --frameCounter;
                           }
                        }

                        item = (MenuItem) items.elementAt(frameCounter);
                        if (!item.enabled) {
                           actionChoice = frameCounter;
                        }
                     }
                  } else {
                     --frameCounter;
                     if (frameCounter < 0) {
                        frameCounter = 0;
                     }

                     item = (MenuItem) items.elementAt(frameCounter);
                     if (!item.enabled) {
                        actionChoice = frameCounter;
                     }
                  }
                  break;
               }
               case 2: {
                  MenuItem current = (MenuItem) items.elementAt(actionChoice);
                  // An item of kind 6 turns left into handleAction(code) and right into
                  // handleAction(code + 1) instead of paging.
                  if (current.kind == 6) {
                     handleAction(current.code);
                     return;
                  }

                  frameCounter -= visibleRows;
                  if (frameCounter < 0) {
                     frameCounter = 0;
                  }

                  if (hasMoreBelow()) {
                     int index = findPrevUnchecked();
                     if (index != -1) {
                        actionChoice = index;
                     } else {
                        if (frameCounter > 0) {
                           MenuItem above = (MenuItem) items.elementAt(frameCounter - 1);
                           if (!above.enabled) {
                              --frameCounter;
                           }
                        }

                        current = (MenuItem) items.elementAt(frameCounter);
                        if (!current.enabled) {
                           actionChoice = frameCounter;
                        }
                     }
                  }
                  break;
               }
               case 5: {
                  MenuItem current = (MenuItem) items.elementAt(actionChoice);
                  if (current.kind == 6) {
                     handleAction(current.code + 1);
                     return;
                  }

                  frameCounter += visibleRows;
                  // Paging down clamps the window to the end: with 20 items and 6 rows,
                  // frameCounter 12 becomes 18 and is then clamped to 20 - 6 = 14.
                  if (frameCounter + pageRows > items.size()) {
                     frameCounter = items.size() - pageRows;
                  }

                  if (hasMoreBelow()) {
                     int index = findNextUnchecked();
                     if (index != -1) {
                        actionChoice = index;
                        if (actionChoice == frameCounter + pageRows - 1) {
                           current = (MenuItem) items.elementAt(actionChoice);
                           if (!current.enabled) {
                              ++frameCounter;
                           }
                        }
                     }
                  }
                  break;
               }
               case 6: {
                  if (hasMoreBelow()) {
                     int index = findNextUnchecked();
                     if (index != -1) {
                        actionChoice = index;
                        if (actionChoice == frameCounter + pageRows - 1) {
                           MenuItem last = (MenuItem) items.elementAt(actionChoice);
                           if (!last.enabled) {
                              ++frameCounter;
                           }
                        }
                     } else {
                        ++frameCounter;
                        if (frameCounter + pageRows > items.size()) {
                           frameCounter = items.size() - pageRows;
                        }

                        item = (MenuItem) items.elementAt(frameCounter + pageRows - 1);
                        if (!item.enabled) {
                           actionChoice = frameCounter + pageRows - 1;
                           ++frameCounter;
                        }
                     }
                  } else {
                     ++frameCounter;
                     if (frameCounter + pageRows > items.size()) {
                        frameCounter = items.size() - pageRows;
                     }
                  }
                  break;
               }
               default:
                  break;
            }

            // When hasMoreAfterPage is false the selection is cleared to -1, which the select
            // handlers then skip.
            if (!hasMoreAfterPage()) {
               actionChoice = -1;
            }

            setScreen(true);
            break;
         }
         case 15: {
            if (items.size() == 0) {
               return;
            }
            switch (key) {
               case 1: {
                  // With nextState 2, up and down step by two: from index 3, up goes to 1, and
                  // from index 1 it goes to 3 instead. Left and right walk the list one entry at a
                  // time with visibleCount as the window.
                  if (nextState == 2) {
                     if (actionChoice > 1) {
                        actionChoice -= 2;
                     } else {
                        actionChoice += 2;
                     }

                     item = (MenuItem) items.elementAt(actionChoice);
                     if (item.enabled) {
                        moveCursor(5);
                     }
                  }
                  break;
               }
               case 2: {
                  if (actionChoice > 0) {
                     --actionChoice;
                     if (actionChoice < frameCounter + 1 && frameCounter != 0) {
                        --frameCounter;
                     }
                  } else {
                     actionChoice = items.size() - 1;
                     frameCounter = actionChoice - (visibleCount - 1);
                     if (frameCounter < 0) {
                        frameCounter = 0;
                     }
                  }

                  item = (MenuItem) items.elementAt(actionChoice);
                  if (item.enabled) {
                     moveCursor(2);
                  }
                  break;
               }
               case 5: {
                  if (actionChoice < items.size() - 1) {
                     ++actionChoice;
                     if (actionChoice - frameCounter > visibleCount - 2 && actionChoice != items.size() - 1) {
                        ++frameCounter;
                     }
                  } else {
                     actionChoice = 0;
                     frameCounter = 0;
                  }

                  item = (MenuItem) items.elementAt(actionChoice);
                  if (item.enabled) {
                     moveCursor(5);
                  }
                  break;
               }
               case 6: {
                  if (nextState == 2) {
                     if (actionChoice < items.size() - 2) {
                        actionChoice += 2;
                     } else {
                        actionChoice -= 2;
                     }

                     item = (MenuItem) items.elementAt(actionChoice);
                     if (item.enabled) {
                        moveCursor(5);
                     }
                  }
                  break;
               }
               default:
                  break;
            }
            break;
         }
         case 16: {
            // Screen 16 resets both soft keys before every move; after the move, the left key is
            // swapped when the selected item has code 50.
            setLeftKey("", 14, -1);
            setRightKey("", 59, 1);
            if (items.size() == 0) {
               return;
            }
            switch (key) {
               case 1: {
                  if (actionChoice > 0) {
                     --actionChoice;
                     // This list uses scrollIndex as its window and scrolls up while the cursor is
                     // within one row of the top. Wrapping up through 12 items with scrollIndex 8
                     // gives actionChoice 11 and frameCounter 3.
                     if (actionChoice < frameCounter + 2 && frameCounter != 0) {
                        --frameCounter;
                     }
                  } else {
                     actionChoice = items.size() - 1;
                     frameCounter = actionChoice - scrollIndex;
                     if (frameCounter < 0) {
                        frameCounter = 0;
                     }
                  }

                  item = (MenuItem) items.elementAt(actionChoice);
                  if (item.enabled) {
                     moveCursor(1);
                  }
                  break;
               }
               case 6: {
                  if (actionChoice < items.size() - 1) {
                     ++actionChoice;
                     if (actionChoice - frameCounter > scrollIndex - 1 && actionChoice != items.size() - 1) {
                        ++frameCounter;
                     }
                  } else {
                     actionChoice = 0;
                     frameCounter = 0;
                  }

                  MenuItem nextItem = (MenuItem) items.elementAt(actionChoice);
                  if (nextItem.enabled) {
                     moveCursor(6);
                  }
                  break;
               }
               default:
                  break;
            }

            item = (MenuItem) items.elementAt(actionChoice);
            if (item.code == 50) {
               setLeftKey("", 89, 13);
            }
            break;
         }
         // Any other state moves with left and right only, using visibleCount as the window.
         default: {
            if (items.size() == 0) {
               return;
            }
            switch (key) {
               case 2: {
                  if (actionChoice > 0) {
                     --actionChoice;
                     if (actionChoice < frameCounter + 1 && frameCounter != 0) {
                        --frameCounter;
                     }
                  } else {
                     actionChoice = items.size() - 1;
                     frameCounter = actionChoice - (visibleCount - 1);
                     if (frameCounter < 0) {
                        frameCounter = 0;
                     }
                  }

                  item = (MenuItem) items.elementAt(actionChoice);
                  if (item.enabled) {
                     moveCursor(2);
                  }
                  break;
               }
               case 5: {
                  if (actionChoice < items.size() - 1) {
                     ++actionChoice;
                     if (actionChoice - frameCounter > visibleCount - 2 && actionChoice != items.size() - 1) {
                        ++frameCounter;
                     }
                  } else {
                     actionChoice = 0;
                     frameCounter = 0;
                  }

                  MenuItem nextItem = (MenuItem) items.elementAt(actionChoice);
                  if (nextItem.enabled) {
                     moveCursor(5);
                  }
                  break;
               }
               default:
                  break;
            }
            break;
         }
      }

      // Reached by every move except the early returns on an empty list.
      setScreen(true);
   }

   /**
    * Inner, non-static class, so each entry is created from a Renderer instance, as the
    * constructor does for the soft keys.
    */
   public class MenuItem {
      public String label;
      public boolean enabled;
      public int code;
      public int value;
      public long timestamp;
      public int kind = -1;
      public TileSheet icon = null;
      public int offsetX = 0;
      public int offsetY = 0;
      public boolean marked = false;

      /**
       * The constructor body runs after the field initialisers, so a new item starts with kind 2
       * rather than -1, and with enabled true.
       */
      public MenuItem() {
         kind = 2;
         enabled = true;
      }
   }
}
