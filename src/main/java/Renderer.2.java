import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Renderer extends GameScreen
   implements ServerUrls, CommandListener  {
    public static int cursorRow;
    public static int focusIndex = -1;
    public static int slotB = -1;
    public static int slotD = -1;
    public static int slotE = -1;
    public static int slotG = -1;
    public static int screenState = -1;
    public static int pendingIndex = -1;
    public static Image background = null;
    public static MenuItem leftSoftKey = null;
    public static MenuItem rightSoftKey = null;
    public static MenuItem buttonFold = null;
    public static String message = "";
    public Vector items;
    public Vector pendingItems;
    public static int itemSize;
    public static int scrollIndex;
    public static int gridVisibleCount;
    public static int lastTickTime;
    public static int frameCounter;
    public static int actionChoice;
    public static int hiddenCount;
    public static int rowsShown;
    public static MultiFont headerFont = null;
    public static MultiFont textFont = null;
    public static TileSheet arrowSprite = null;
    public static TileSheet bottomPanel = null;
    public static TileSheet dialogPanel = null;
    public static TileSheet centerButton = null;
    public static TileSheet downButton = null;
    public static TileSheet bonusSprite = null;
    public static TileSheet bulletSprite = null;
    public static TileSheet exitButton = null;
    public static TileSheet backButton = null;
    public static TileSheet bgSprite = null;
    public static TileSheet betBoxSprite = null;
    public static TileSheet buttonPanel = null;
    public static TileSheet checkSprite = null;
    public GameClient gameClient = null;
    public static int returnScreen = -1;
    private static int pendingLayout = -1;
    public static boolean dirty = false;
    private static Object lock = new Object();
    public String[] buttonLabels = new String[12];
    private static int advertStep = -1;
    public static int menuPageSize = 14;
    public static int menuPage = 0;
    private static int cursorCol = 0;
    public Graphics graphics;
    private static int lastIndex;
    public static final String[] tableHeaders = { Localizer.getString("stakes"),Localizer.getString("buyin"),Localizer.getString("players_short") };
    public static final String[] seatHeaders = { "#",Localizer.getString("stakes"),Localizer.getString("players_sm") };

   public void handleAction(int action) {
      int selected = actionChoice;
      int savedSelection = selected;
      // Action 16 activates the currently selected menu item.
      if(action == 16 && selected >= 0 && selected < items.size()) {
         action = ((MenuItem) items.elementAt(selected)).code;
      }

      // A deferred action replaces the requested one.
      if(dirty) {
         action = pendingLayout;
         pendingLayout = 14;
         dirty = false;
      }

      switch(action) {
      case 0:
         try {
            resetGame();
         } catch (Exception e) {
            MessageBox.appendLog("A_BEGIN_PARTY.exc:" + e.toString());
         }
         break;
      case 1:
         cursorRow = screenState;
         showScreen(3);
         break;
      case 2:
         GameClient.startRequested = true;
         handleAction(25);
         break;
      case 3:
         GameClient.setPhase(2);
         GameClient.actionCode = 34;
         gameClient.send(GameClient.actionCode, GameClient.sendFlag);
         break;
      case 4:
         showScreen(3);
         break;
      case 5:
         showScreen(cursorRow);
         break;
      case 6:
         gameClient.send(ServerUrls.urls[GameClient.urlIndex]);
         break;
      case 7:
         showAbout();
         break;
      case 8:
         showScreen(5);
         break;
      case 9:
         LoadingThread.state = 4;
         break;
      case 10:
         SettingsStore.setCommonValues(0);
         AudioController.setAllVolume(0);
         LoadingThread.state = 4;
         break;
      case 11:
         GameClient.currentConnection().worker.start();
         break;
      case 12:
         showScreen(5);
         break;
      case 13:
         showScreen(1);
         break;
      case -1:
      case 14:
      case 93:
         break;
      case 15:
         setSkipAdvert(true);
         showScreen(returnScreen);
         break;
      case 17:
         showScreen(6);
         break;
      case 18:
         showScreen(14);
         break;
      case 19:
         gameClient.send(BackEnd.cashBuffer);
         handleAction(28);
         break;
      case 20:
         showScreen(19);
         break;
      case 21:
         cursorRow = screenState;
         gameClient.startRound();
         break;
      case 22:
         GameClient.setPhase(0);
         showScreen(7);
         break;
      case 23:
         (new Thread() {
            public void run() {
               gameClient.refresh(2);
            }
         }).start();
         break;
      case 24:
         showScreen(12);
         break;
      case 25:
         switch(GameClient.gameMode) {
         case 0:
            GameClient.panel.setItem(0, true);
         case 1:
         default:
            break;
         case 2:
            handleAction(46);
         }
         break;
      case 26:
         BackEnd.tableSize = 2 + (BackEnd.tableSize - 1) % 5;
         SettingsStore.setSpeed(BackEnd.tableSize);
         showScreen(7);
         skipHiddenItems(savedSelection, true);
         break;
      case 27:
         setBackgroundImage(getSnapshot());
         switch(GameClient.gameMode) {
         case 0:
            showScreen(8);
            break;
         case 2:
            showScreen(10);
         }
         break;
      case 28:
         switch(GameClient.gameMode) {
         case 0:
         case 2:
            showScreen(15);
         case 1:
         default:
            setSkipAdvert(true);
            break;
         }
         break;
      case 29:
         setBackgroundImage(AssetLoader.getSprite(1).getImage());
         GameClient.showingMenu = false;
         switch(GameClient.gameMode) {
         case 2:
            NetworkClient.verbose = false;
            GameClient.pendingRequest = false;
            resetState();
            gameClient.actions.stop();
            if(!Connection2.connected) {
               gameClient.leaveTable();
               showScreen(9);
            }
         case 0:
         case 1:
         default:
            break;
         }
         break;
      case 30:
         showAdvert();
         break;
      case 31:
         showNextAdvert();
         break;
      case 32:
         gameClient.actions.stop();
         resetState();
         setBackgroundImage(AssetLoader.getSprite(1).getImage());
         showScreen(7);
         break;
      case 33:
         gameClient.send(0L);
         handleAction(28);
         break;
      case 34:
         BackEnd.resetHands();
         if(GameClient.pendingRequest) {
            showScreen(10);
         } else {
            gameClient.leaveTable();
            showScreen(9);
         }
         break;
      case 35:
         switch(screenState) {
         case 15:
            setBackgroundImage(getSnapshot());
            showScreen(17);
            break;
         case 16:
         default:
            break;
         case 17:
            handleAction(28);
            break;
         }
         break;
      case 36:
         gameClient.request(46);
         break;
      case 37:
         cursorRow = screenState;
         showScreen(20);
         break;
      case 38:
         BackEnd.cashBuffer = BackEnd.minCash;
         handleAction(18);
         actionChoice = 0;
         break;
      case 39:
         BackEnd.cashBuffer = BackEnd.maxCash;
         handleAction(18);
         actionChoice = 2;
         break;
      case 40:
         showScreen(21);
         break;
      case 41:
         gameClient.request(47);
         break;
      case 42:
         BackEnd.tableId = BackEnd.waitingList[selected].playerId;
         showLoading(Localizer.getString("connect"), true);
         gameClient.joinTable(BackEnd.tableId);
         break;
      case 43:
         gameClient.request(42);
         break;
      case 44:
         showCombinations();
         break;
      case 45:
         showLoading(Localizer.getString("connect"), true);
         gameClient.joinTable(BackEnd.tableId);
         break;
      case 47:
         if(GameClient.gameMode == 2) {
            pendingIndex = 71;
            showLoading(Localizer.getString("wait"), true);
            gameClient.leaveTable();
         }
         break;
      case 48:
         gameClient.requestCards();
         handleAction(28);
         break;
      case 49:
         LobbyState.pendingLobby = screenState;
         if(LobbyState.queue.isEmpty()) {
            if(((Connection2) gameClient.connection).phase == 2 && ((Connection2) gameClient.connection).stakeValue != 0L) {
               gameClient.requestWait();
               showScreen(16);
            } else {
               gameClient.send(49, GameClient.sendFlag);
            }
         } else {
            GameClient.panel.selectItem(((Integer)LobbyState.queue.elementAt(0)).intValue());
         }
         break;
      case 50:
         int seatIndex = LobbyState.indexOfSeat(((MenuItem)items.elementAt(selected)).id);
         if(LobbyState.isFull(seatIndex)) {
            GameClient.panel.selectItem(seatIndex);
         } else {
            GameClient.panel.selectItem(((MenuItem)items.elementAt(selected)).id);
         }
         break;
      case 51:
         AudioController.cycleSetting(7);
         showScreen(21);
         skipHiddenItems(savedSelection, true);
         break;
      case 52:
         GameClient.sendFlag = false;
         GameClient.setReady(true);
         gameClient.send(GameClient.actionCode, GameClient.sendFlag);
         break;
      case 53:
         System.out.println("A_REGISTRATION");
         showRegisterMenu();
         break;
      case 54:
         checkConnection();
         break;
      case 55:
         showLoginMenu(true);
         break;
      case 56:
         showConnectionStatus((byte)0);
         break;
      case 58:
         GameClient.panel.reset();
         break;
      case 59:
         switch(LobbyState.pendingLobby) {
         case 15:
            handleAction(28);
            break;
         default:
            showScreen(LobbyState.pendingLobby);
            break;
         }
         break;
      case 60:
         showLoginMenu(false);
         break;
      case 61:
         gameClient.requestWait();
         showScreen(16);
         break;
      case 62:
         GameClient.panel.refresh();
         break;
      case 63:
         LobbyState.joinAt(LobbyState.chosenIndex);
         showScreen(16);
         break;
      case 64:
         if(MiscUtils.isWeak(GameClient.password, GameClient.userName)) {
            showMessage(Localizer.getString("unsafepswd"), 53);
            return;
         }

         GameClient.sendFlag = true;
         GameClient.setReady(true);
         gameClient.send(GameClient.actionCode, GameClient.sendFlag);
         break;
      case 65:
         System.out.println("GameCanvas.handleAction(D)");
         BackEnd.adjustSpeedLevel(-1);
         showScreen(26);
         actionChoice = selected;
         break;
      case 66:
         System.out.println("GameCanvas.handleAction(U)");
         BackEnd.adjustSpeedLevel(1);
         showScreen(26);
         actionChoice = selected;
         break;
      case 67:
         gameClient.send(ServerUrls.urls[1]);
         break;
      case 68:
         pendingIndex = 18;
         showLoading(Localizer.getString("wait"), true);
         gameClient.leaveTable();
         break;
      case 69:
         showControls();
         break;
      case 70:
         showNetHelp();
         break;
      case 71:
         showScreen(13);
         break;
      case 72:
         AudioController.cycleSetting(8);
         showScreen(21);
         skipHiddenItems(savedSelection, true);
         break;
      case 73:
         BackEnd.ownFirstMove = !BackEnd.ownFirstMove;
         gameClient.requestRefresh();
         showScreen(13);
         skipHiddenItems(savedSelection, true);
         break;
      case 74:
         showScreen(22);
         break;
      case 75:
         AudioController.cycleVolume();
         showScreen(21);
         skipHiddenItems(savedSelection, true);
         break;
      case 76:
         AudioController.cycleSetting(1);
         showScreen(22);
         skipHiddenItems(savedSelection, true);
         break;
      case 77:
         AudioController.cycleSetting(10);
         showScreen(22);
         skipHiddenItems(savedSelection, true);
         break;
      case 78:
         BackEnd.humanWaiting = !BackEnd.humanWaiting;
         gameClient.hasSeat();
         showScreen(13);
         skipHiddenItems(savedSelection, true);
         break;
      case 79:
         GameClient.language = Localizer.nextLanguage(GameClient.language);
         Localizer.setLanguage(GameClient.language);
         GameClient.panel.toggle();
         showScreen(20);
         skipHiddenItems(savedSelection, true);
         break;
      case 80:
         showScreen(cursorRow);
         break;
      case 81:
         showScreen(20);
         break;
      case 82:
         gameClient.send("http://wap.vendor.example/game/poker");
         break;
      case 83:
         boolean enabled = SettingsStore.isSecondFlag();
         if(enabled) {
            LightController.getInstance().stop();
         } else {
            MessageBox.appendLog("lighting init by sett.!");
            LightController.getInstance();
         }

         SettingsStore.setSecondFlag(!enabled);
         showScreen(20);
         skipHiddenItems(savedSelection, true);
         break;
      case 84:
         GameClient.panel.setItem(81, false);
         break;
      case 85:
         gameClient.send(action, GameClient.sendFlag);
         break;
      case 86:
         NetworkClient.setHost(SettingsStore.getText(5));
         NetworkClient.setPort(SettingsStore.getText(6));
         showScreen(20);
         break;
      case 87:
         showServerMenu(true);
         break;
      case 88:
         SettingsStore.setText(NetworkClient.host, 5);
         SettingsStore.setText(NetworkClient.port, 6);
         showScreen(20);
         break;
      case 89:
         if(((MenuItem)items.elementAt(actionChoice)).code == 50) {
            LobbyState.chosenIndex = ((MenuItem)items.elementAt(actionChoice)).id;
            showScreen(2);
         }
         break;
      case 90:
         gameClient.send("http://game.vendor.example/wap/index.jsp?showGamers");
         break;
      case 91:
         showRules();
         break;
      case 92:
         showLimits();
         break;
      case 94:
         if(BackEnd.spareFlag) {
            if(!BackEnd.refreshNeeded) {
               BackEnd.speedLevel = -1;
            }

            gameClient.requestRetire();
            showLoading(Localizer.getString("wait"), true);
         } else {
            if(BackEnd.waitingList[BackEnd.spareIndex].status != -1) {
               BackEnd.speedLevel = -1;
            }

            gameClient.requestRetire();
            showLoading(Localizer.getString("wait"), true);
         }
         break;
      case 95:
         showAgreeDialog();
         break;
      case 96:
         gameClient.send(49, GameClient.sendFlag);
         break;
      case 97:
         BackEnd.spareIndex = selected;
         BackEnd.speedLevel = 1;
         BackEnd.pendingSeat = BackEnd.waitingList[selected].seatId;
         BackEnd.lastShown = BackEnd.waitingList[selected].playerId;
         BackEnd.paused = false;
         BackEnd.spareFlag = false;
         BackEnd.dirty = BackEnd.waitingList[selected].category;
         showScreen(26);
         break;
      case 98:
         if(gameClient.leaveTable()) {
            ;
         }
         break;
      case 99:
         gameClient.send(Localizer.getString(new StringBuffer().append("w_link_").append(advertStep).toString()));
         break;
      case 100:
         switch(GameClient.gameMode) {
         case 0:
            gameClient.actions.checkAll();
            break;
         case 1:
         default:
            break;
         case 2:
            gameClient.actions.foldAll();
            break;
         }

         refreshActions(-1);
         break;
      case 101:
         switch(GameClient.gameMode) {
         case 0:
            gameClient.actions.raise(BackEnd.highestBet() - BackEnd.players[BackEnd.currentIndex].stack);
         case 1:
         default:
            break;
         case 2:
            gameClient.actions.confirm();
         }

         refreshActions(-1);
         showEntry(slotE, true);
         setBusy(true);
         break;
      case 102:
         switch(GameClient.gameMode) {
         case 0:
            gameClient.actions.betLow(BackEnd.smallBlind);
         case 1:
         default:
            break;
         case 2:
            gameClient.actions.skip();
         }

         refreshActions(-1);
         break;
      case 103:
         switch(GameClient.gameMode) {
         case 0:
            gameClient.actions.halfBet(BackEnd.smallBlind >> 1);
         case 1:
         default:
            break;
         case 2:
            gameClient.actions.allIn();
         }

         refreshActions(-1);
         break;
      case 104:
         switch(GameClient.gameMode) {
         case 0:
            gameClient.actions.sit();
            break;
         case 1:
         default:
            break;
         case 2:
            gameClient.actions.stand();
         }

         refreshActions(-1);
         break;
      case 105:
         switch(GameClient.gameMode) {
         case 0:
            gameClient.actions.addChips(BackEnd.maxCallableFor(BackEnd.humanIndex));
            break;
         case 1:
         default:
            break;
         case 2:
            gameClient.actions.reset();
         }

         refreshActions(-1);
         break;
      case 106:
         switch(GameClient.gameMode) {
         case 0:
            gameClient.actions.subtract(BackEnd.maxCallableFor(BackEnd.humanIndex));
            break;
         case 1:
         default:
            break;
         case 2:
            gameClient.actions.pause();
         }

         refreshActions(-1);
         break;
      case 107:
         gameClient.actions.toggleFast();
         refreshActions(-1);
         break;
      case 108:
         gameClient.send(new StringBuffer().append("http://game.vendor.example/wap/?myFinances&edLogin=").append(GameClient.userName).append("&edPassword=").append(GameClient.password).toString());
         break;
      case 109:
      case 110:
      case 111:
      case 112:
      case 113:
      case 114:
         if(gameClient.tryAction(action - 109)) {
            GameClient.loginFlag = true;
            syncRound();
            setBusy(true);
         }
         break;
      case 115:
         gameClient.actions.select();
         refreshActions(-1);
         break;
      case 116:
         gameClient.requestLogout();
         break;
      case 117:
         gameClient.requestSync();
         break;
      case 118:
         BackEnd.startingStack = SettingsStore.cycleIndex(BackEnd.startingStack);
         SettingsStore.setLevel(BackEnd.startingStack);
         showScreen(7);
         skipHiddenItems(savedSelection, true);
         break;
      case 119:
         showDifficulty();
         break;
      case 120:
         showSearchMenu(true);
         cursorCol = 34;
         break;
      case 121:
         switch(GameClient.gameMode) {
         case 0:
            handleAction(32);
            break;
         case 1:
         case 3:
         default:
            break;
         case 2:
            if(gameClient.hasSeat()) {
               ;
            }

            handleAction(28);
         }
         break;
      case 122:
         cursorCol = 34;
         gameClient.send(122, GameClient.sendFlag);
         break;
      case 123:
         cursorCol = 122;
         showScreen(11);
         break;
      case 124:
         BackEnd.pendingMessage = BackEnd.waitingList[selected].kind;
         BackEnd.paused = false;
         BackEnd.selectedIndex = BackEnd.waitingList[selected].playerId;
         NetworkClient.sessionKey = BackEnd.buildLeaveMessage(BackEnd.waitingList[selected].playerId);
         gameClient.requestSettings();
         break;
      case 125:
         gameClient.request(44);
         break;
      case 126:
         showBonus();
         break;
      case 127:
         gameClient.request(45);
         break;
      case 128:
         showUpdatePrompt(128);
         break;
      case 129:
         showUpdatePrompt(129);
         break;
      case 130:
         gameClient.requestTrade();
         break;
      case 131:
         gameClient.connection.close2();
         switch(GameClient.gameMode) {
         case -1:
            showScreen(19);
            break;
         case 0:
            showScreen(15);
            break;
         case 1:
         default:
            break;
         case 2:
            showScreen(6);
         }
         break;
      case 132:
         ((Connection2) gameClient.connection).refreshCards();
         break;
      case 133:
         if(GameClient.userName.length() == 0 || !MiscUtils.isAlphanumeric(GameClient.userName)) {
            (new Thread() {
               public void run() {
                  new MessageBox(GameClient.getTitle(), Localizer.getString("error"), Localizer.getString("badname"));
               }
            }).start();
            return;
         }

         ((NetworkClient)gameClient.connection).sendCommand(GameClient.userName);
         break;
      case 134:
         GameClient.password = MiscUtils.randomCode();
         showRegisterMenu();
         skipHiddenItems(savedSelection, true);
         break;
      case 135:
         Connection2.dirtyFlag = true;
         setSkipAdvert(true);
         showScreen(returnScreen);
         break;
      case 137:
         gameClient.request(49);
         break;
      case 138:
         gameClient.request(50);
         break;
      case 139:
         gameClient.request(51);
         break;
      case 140:
         gameClient.request(43);
         break;
      case 141:
         gameClient.request(48);
         break;
      case 142:
         NetworkClient.setHost("game.vendor.example");
         NetworkClient.setPort("6077");
         showServerMenu(false);
         skipHiddenItems(savedSelection, true);
         break;
      case 143:
         BackEnd.toggleHighlight(0);
         gameClient.requestUpdate();
         setBusy(true);
         break;
      case 144:
         BackEnd.toggleHighlight(1);
         gameClient.requestUpdate();
         setBusy(true);
         break;
      case 145:
         BackEnd.toggleHighlight(2);
         gameClient.requestUpdate();
         setBusy(true);
         break;
      case 146:
         BackEnd.toggleHighlight(3);
         gameClient.requestUpdate();
         setBusy(true);
         break;
      case 147:
         BackEnd.paused = false;
         showScreen(26);
         actionChoice = selected;
         break;
      case 148:
         BackEnd.paused = true;
         showScreen(26);
         actionChoice = selected;
         break;
      case 149:
         BackEnd.spareIndex = selected;
         BackEnd.speedLevel = 1;
         BackEnd.pendingMessage = BackEnd.waitingList[selected].kind;
         BackEnd.selectedIndex = BackEnd.waitingList[selected].playerId;
         BackEnd.paused = true;
         BackEnd.spareFlag = true;
         BackEnd.dirty = BackEnd.waitingList[selected].category;
         BackEnd.refreshNeeded = true;
         showScreen(26);
         break;
      case 150:
         BackEnd.refreshNeeded = true;
         showScreen(26);
         actionChoice = selected;
         break;
      case 151:
         BackEnd.refreshNeeded = false;
         showScreen(26);
         actionChoice = selected;
         break;
      case 152:
         NetworkClient.sessionKey = BackEnd.buildSeatMessage(0);
         gameClient.requestSettings();
         break;
      case 153:
         NetworkClient.sessionKey = BackEnd.buildSeatMessage(1);
         gameClient.requestSettings();
         break;
      case 561:
         ((NetworkClient)gameClient.connection).connectInBackground();
         break;
      default:
         MessageBox.appendLog("ERROR: invalid action = " + action);
      }

      clearDialog();
   }

   private void checkConnection() {
      synchronized(lock) {
         addRequest(new Object() {
            public String text;
            public boolean ready;
            public int code;
            public int count;
            public long stamp;
            public int state;
            public TileSheet sprite = null;
            public int slot = 0;
            public int index = 0;
            public boolean done = false;
            {
               this.state = 2;
               this.ready = true;
            }
         }, null);
         addTextLines(Localizer.getString("check_con") + "...|", 0);
         refreshLayout(true);
      }

      (new Thread() {
         public void run() {
            Connection2.poll();
         }
      }).start();
   }

   private void showLobbyAction() {
      handleAction(rightSoftKey.code);
   }

   private void showSettingsAction() {
      handleAction(leftSoftKey.code);
   }

   private void handleCommand(int action) {
      if(screenState != 15 || lastIndex != 1) {
         handleAction(action);
      }
   }

   private void showMenuAction() {
      handleAction(buttonFold.code);
   }

   private void handleIndexedAction(int key) {
      int index = key - 49;
      if(index >= 0 && index < items.size()) {
         if(BackEnd.humanIndex != -1 && lastIndex == 1) {
            handleAction(((MenuItem)items.elementAt(index)).code);
         }

      }
   }
}
